// Stand-in for the com.urlhttp library: told when a call ends.
package com.urlhttp;

public interface EventListener {

    void callEnd(Request request, int statusCode);

    interface Factory {
        EventListener create(Request request);
    }
}
