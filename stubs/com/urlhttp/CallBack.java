// Stand-in for the com.urlhttp library: the result of one call.
package com.urlhttp;

public interface CallBack {

    void onSuccess(String body);

    // code is 0 when no answer came
    void onFailure(int code, String msg);
}
