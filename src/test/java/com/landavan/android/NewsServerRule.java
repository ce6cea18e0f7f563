package com.landavan.android;

import org.junit.rules.ExternalResource;

import stubs.newsserver.NewsServer;

/**
 * Runs the news server stand-in for a test.
 */
public class NewsServerRule extends ExternalResource {

    private NewsServer mServer;

    @Override
    protected void before() throws Throwable {
        mServer = NewsServer.startDefault();
    }

    @Override
    protected void after() {
        stop();
    }

    /**
     * Takes the site away, as when the network is gone.
     */
    public void stop() {
        if (mServer != null) {
            mServer.stop();
            mServer = null;
        }
    }
}
