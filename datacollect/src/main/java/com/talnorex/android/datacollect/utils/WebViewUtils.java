/*
 * Reflection checks on a WebViewClient instance. One tests whether its runtime class differs from
 * a given parent class name. The other tests whether a (WebView, String) method is declared
 * somewhere other than that parent. Both return false for a null client.
 */
package com.talnorex.android.datacollect.utils;

import android.webkit.WebView;

import java.lang.reflect.Method;

public class WebViewUtils {

    private static final String TAG
            = WebViewUtils.class.getSimpleName();

    //判断是否子类WebViewClient
    public static boolean isHaveChildWebViewClient(Object webViewClient, String parentClientClassName){

        // Only the exact runtime class name is compared. A subclass at any depth therefore returns
        // true, and an instance of the parent class itself returns false.
        if (webViewClient== null)
        {
            return false;
        }
        else
        {
            //自定义的WebviewClient类名称
            final String viewClientName = webViewClient.getClass().getName();
            //系统自带的WebViewClient
            final String superViewClientName = parentClientClassName;
            //Webview没有设置自定义的Webviewclient
            if (viewClientName.equals(superViewClientName))
            {
                return false;
            }
            else
            {//Webview设置了自定义的WebViewclient
                return true;
            }
        }
    }

    //判断是否重写了指定方法(参数为WebView, String)
    public static  boolean isHaveMethod(Object webViewClient, String parentMethodName, String parentClientClassName){

        if (webViewClient== null)
        {
            return false;
        }
        else
        {
            // getMethod searches public methods, including inherited ones, and reports the class
            // holding the nearest declaration. An override in an intermediate subclass therefore
            // also counts as true. An unknown method name prints its stack trace and falls through
            // to false.
            try {
                Method method = webViewClient.getClass().getMethod(parentMethodName,WebView.class ,String.class);

                final String declaringClassName = method.getDeclaringClass()
                        .getName();

                //该方法被子类重写过了，返回true
                if (!declaringClassName.equals(parentClientClassName))
                {
                    return true;
                }
                else
                {
                    //方法没有被重写返回false
                    return false;
                }

            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }

        return false;

    }

}
