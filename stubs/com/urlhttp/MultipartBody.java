// Stand-in for the com.urlhttp library: a multipart/form-data body.
package com.urlhttp;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class MultipartBody {

    public static class Builder {
        private final String boundary = UUID.randomUUID().toString();
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();

        public Builder addFormDataPart(String name, RequestBody body) {
            return addPart(name + "\"; filename=\"" + body.fileName + "\"\r\nContent-Type: " + body.contentType, body.content);
        }

        public Builder addFormDataPart(String name, Object value) {
            return addPart(name + "\"", String.valueOf(value).getBytes(StandardCharsets.UTF_8));
        }

        private Builder addPart(String disposition, byte[] content) {
            out.writeBytes(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + disposition + "\r\n\r\n")
                    .getBytes(StandardCharsets.UTF_8));
            out.writeBytes(content);
            out.writeBytes("\r\n".getBytes(StandardCharsets.UTF_8));
            return this;
        }

        public RequestBody build() {
            out.writeBytes(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            return new RequestBody.Builder().contentType("multipart/form-data; boundary=" + boundary)
                    .addParameter(out.toByteArray()).build();
        }
    }
}
