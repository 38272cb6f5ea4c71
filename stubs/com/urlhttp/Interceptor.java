// Stand-in for the com.urlhttp library: sees each request before it is sent.
package com.urlhttp;

public interface Interceptor {

    Request intercept(Request request);
}
