package com.talnorex.android.example;

import org.junit.rules.ExternalResource;

import java.util.List;

import stubs.StandInServer;

/**
 * The stand-in server on a free loopback port, serving stubs/data, for the tests of one class
 * (a @ClassRule): started before them and stopped after them.
 */
public class StandInServerRule extends ExternalResource {

    private StandInServer mServer;

    @Override
    protected void before() throws Throwable {
        mServer = StandInServer.start(0, "stubs/data");
    }

    @Override
    protected void after() {
        mServer.stop();
    }

    public String baseUrl() {
        return mServer.baseUrl();
    }

    public List<String> reports() {
        return mServer.reports();
    }

    public List<String> requests() {
        return mServer.requests();
    }
}
