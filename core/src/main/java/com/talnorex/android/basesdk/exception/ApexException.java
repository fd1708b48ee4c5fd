/*
 * Empty public class with no fields or methods, so it carries no behavior.
 */
package com.talnorex.android.basesdk.exception;

public class ApexException {
}
