/*
 * Contract of the track module: a factory for listeners told when each HTTP call ends.
 */
package com.galravex.lib.authentication;

import com.urlhttp.EventListener;

public interface TrackModuleInterface {

    EventListener.Factory getURLHttpListener();
}
