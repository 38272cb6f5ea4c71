// Stand-in for the com.urlhttp library: a request body and its content type.
package com.urlhttp;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

public class RequestBody {

    String contentType;
    byte[] content;
    String fileName;

    public static class Builder {
        private final RequestBody body = new RequestBody();

        public Builder contentType(String contentType) {
            body.contentType = contentType;
            return this;
        }

        public Builder addParameter(byte[] content) {
            body.content = content;
            return this;
        }

        public Builder addParameter(String fileName, File file) {
            try {
                body.content = Files.readAllBytes(file.toPath());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            body.fileName = fileName;
            return this;
        }

        public RequestBody build() {
            return body;
        }
    }
}
