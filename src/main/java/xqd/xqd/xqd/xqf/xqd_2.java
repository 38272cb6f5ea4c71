/*
 * Log-store request whose url and token header are read from xqe on every send, so a refreshed
 * token applies to later uploads.
 */
package xqd.xqd.xqd.xqf;

import com.galravex.lib.network.net.AbsBaseRequest;

import java.util.Collections;
import java.util.Map;

public class xqd_2 extends AbsBaseRequest {

    @Override
    protected String getUrl() {
        return xqe.url;
    }

    @Override
    protected Map<String, String> getHeaders() {
        return Collections.singletonMap("token", xqe.token);
    }
}
