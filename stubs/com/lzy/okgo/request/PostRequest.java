// Stand-in for OkGo (com.lzy.okgo, not served by the registry): called members only.
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * A POST request. The body is the string of upString when there are no files; else a multipart
 * form of the parameters and files when isMultipart is set or files are given; else a url-encoded form.
 */
public class PostRequest<T> extends Request<T, PostRequest<T>> {
    private static final MediaType TEXT = MediaType.get("text/plain;charset=utf-8");
    private static final MediaType STREAM = MediaType.get("application/octet-stream");
    private String content;
    private boolean multipart;

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> upString(String content) {
        this.content = content;
        return this;
    }

    public PostRequest<T> isMultipart(boolean multipart) {
        this.multipart = multipart;
        return this;
    }

    public PostRequest<T> params(String key, File file) {
        params.putFiles(key, Collections.singletonList(file));
        return this;
    }

    public PostRequest<T> addFileParams(String key, List<File> files) {
        if (files != null) params.putFiles(key, files);
        return this;
    }

    @Override
    protected okhttp3.Request.Builder generateRequest() {
        RequestBody body;
        // Here the upString text becomes the body only when no file parameters are set; in OkGo
        // the text set by upString is the body even when files are given.
        if (content != null && params.fileParamsMap.isEmpty()) {
            body = RequestBody.create(content, TEXT);
        } else if (multipart || !params.fileParamsMap.isEmpty()) {
            MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
            params.urlParamsMap.forEach(form::addFormDataPart);
            params.fileParamsMap.forEach((key, files) -> {
                // Each file part goes out as application/octet-stream here; OkGo guesses the
                // part's media type from the file name and uses that type only when it finds none.
                for (File file : files) form.addFormDataPart(key, file.getName(), RequestBody.create(file, STREAM));
            });
            body = form.build();
        } else {
            FormBody.Builder form = new FormBody.Builder();
            params.urlParamsMap.forEach(form::add);
            body = form.build();
        }
        AbsCallback<T> cb = callback;
        if (cb != null) body = new ProgressBody(body, cb);
        return new okhttp3.Request.Builder().url(url).post(body);
    }

    /** Reports the bytes written to the callback's uploadProgress on the main thread. */
    private static final class ProgressBody extends RequestBody {
        private final RequestBody delegate;
        private final AbsCallback<?> callback;

        ProgressBody(RequestBody delegate, AbsCallback<?> callback) {
            this.delegate = delegate;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            Progress progress = new Progress();
            progress.totalSize = contentLength();
            progress.status = Progress.LOADING;
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    if (progress.add(byteCount)) report(progress);
                }
            });
            delegate.writeTo(counting);
            counting.flush();
            progress.fraction = 1f;
            progress.status = Progress.FINISH;
            report(progress);
        }

        private void report(Progress p) {
            Progress snapshot = p.snapshot();
            OkGo.runOnUiThread(() -> callback.uploadProgress(snapshot));
        }
    }
}
