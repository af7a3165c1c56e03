/*
 * Uploads local files to a KS3 bucket with public-read access and reports progress and the
 * resulting URL to a caller-supplied listener. A lazily created singleton holds one shared
 * Ks3Client, built by init, whose request signing is delegated to getToken, which asks the app's
 * server for a token. init must run before obtianUploader, since each Uploader captures the client
 * when it is created. An Uploader sends files under PART_SIZE as a single PUT and otherwise runs a
 * multipart flow: initiate, upload parts one after another with retries, list the stored parts,
 * then complete. The last request sent is kept so abort can cancel it.
 */
package com.yd.paoba.kss;

import android.content.Context;

import com.ksyun.ks3.exception.Ks3Error;
import com.ksyun.ks3.model.PartETag;
import com.ksyun.ks3.model.acl.CannedAccessControlList;
import com.ksyun.ks3.model.result.CompleteMultipartUploadResult;
import com.ksyun.ks3.model.result.InitiateMultipartUploadResult;
import com.ksyun.ks3.model.result.ListPartsResult;
import com.ksyun.ks3.services.AuthListener;
import com.ksyun.ks3.services.Ks3Client;
import com.ksyun.ks3.services.Ks3ClientConfiguration;
import com.ksyun.ks3.services.handler.CompleteMultipartUploadResponseHandler;
import com.ksyun.ks3.services.handler.InitiateMultipartUploadResponceHandler;
import com.ksyun.ks3.services.handler.ListPartsResponseHandler;
import com.ksyun.ks3.services.handler.PutObjectResponseHandler;
import com.ksyun.ks3.services.handler.UploadPartResponceHandler;
import com.ksyun.ks3.services.request.CompleteMultipartUploadRequest;
import com.ksyun.ks3.services.request.InitiateMultipartUploadRequest;
import com.ksyun.ks3.services.request.Ks3HttpRequest;
import com.ksyun.ks3.services.request.ListPartsRequest;
import com.ksyun.ks3.services.request.PutObjectRequest;
import com.ksyun.ks3.services.request.UploadPartRequest;
import com.yd.paoba.util.HttpUtil;
import com.yd.paoba.util.JSONUtil;
import com.yd.paoba.util.L;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 金山云uploader
 */
public class Ks3ClientFactory {

    /**
     * Bucket targeted by every request in this class; it also forms the host in DOMAIN_NAME.
     */
    public static final String BUCKET_NAME = "useryd";

    /**
     * Both upload paths report success as DOMAIN_NAME + objKey, with the key appended unchanged.
     */
    public static final String DOMAIN_NAME = "http://" + BUCKET_NAME + ".kss.ksyun.com/";
    /**
     * 分段上传分块大小 5M
     */
    public static final long PART_SIZE = 1024 * 1024 * 5;

    private static String TAG = "Ks3ClientFactory";
    private static Ks3ClientFactory instance;
    /**
     * Static and shared by every Uploader; created once by init and kept across getInstance calls.
     */
    private static Ks3Client ks3Client;

    private Ks3ClientFactory() {
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards; it holds no
     * state of its own, since the client lives in the static field.
     */
    public static Ks3ClientFactory getInstance() {
        if (instance == null) {
            instance = new Ks3ClientFactory();
        }
        return instance;
    }

    /**
     * Builds the client only when none exists, so later calls, even with another Context, keep the
     * first client and its default configuration.
     */
    public void init(Context c) {
        if (ks3Client == null) {
            // The library calls onCalculateAuth for each request it signs and takes the returned
            // string as that request's auth value; the work is handed to getToken.
            ks3Client = new Ks3Client(new AuthListener() {

                @Override
                public String onCalculateAuth(String method, String contentType, String date,
                        String contentMD5, String canonicalizedResource, String canonicalizedHeader) {
                    return getToken(method, contentType, date, contentMD5, canonicalizedResource,
                            canonicalizedHeader);
                }
            }, c);
            Ks3ClientConfiguration configuration = Ks3ClientConfiguration
                    .getDefaultConfiguration();
            ks3Client.setConfiguration(configuration);
        }
    }

    /**
     * Asks the server through HttpUtil to sign the given request parts. A reply whose res field is
     * the string "1" yields data.token, where data is itself a JSON string parsed a second time;
     * any other res value, including a missing one, returns an empty string instead of throwing.
     */
    public String getToken(String httpVerb, String contentType, String date, String contentMD5,
            String path, String headers) {

        String res = HttpUtil.getToken(httpVerb, contentType, date, contentMD5, path, headers);
        L.d(TAG, "====getToken======");
        JSONObject jsonObject = JSONUtil.toJSONObject(res);
        if ("1".equals(JSONUtil.getString(jsonObject, "res"))) {
            return JSONUtil.getString(
                    JSONUtil.toJSONObject(JSONUtil.getString(jsonObject, "data")), "token");
        }
        return "";
    }

    /**
     * Each call returns a fresh Uploader bound to the current client; before init has run, that
     * client is null.
     */
    public Uploader obtianUploader() {
        return new Uploader(ks3Client);
    }

    /**
     * 文件上传的回调
     */
    public static class Ks3FileUploadListener {

        /**
         * Called after each part is stored, with its part number and the multipart upload id; that
         * upload id is the kind the resuming uploadFile overload takes.
         */
        public void onUploadPartSuccess(int index, String uploadId) {

        }

        /**
         * Receives DOMAIN_NAME plus the object key, from either the single or the multipart path.
         */
        public void onSuccess(String httpImgUrl) {

        }

        /**
         * Called when a stage fails for good; after it, no further request of that upload is sent.
         */
        public void onFailure() {

        }

        /**
         * Overall whole percent, forwarded only when it rises above the last value sent by the
         * same handler.
         */
        public void onProgress(int progress) {

        }

        /**
         * Raised by abort when the request's abort succeeds, and by the single-upload handler's
         * onTaskCancel.
         */
        public void onCancel() {

        }
    }

    /**
     * 内部uploader的回调
     */
    public static class Ks3MultiUploadListener {
        public void onSuccess() {

        }

        public void onFailure() {

        }

        /**
         * Treated as a percent of the current part only; upload turns it into an overall figure.
         */
        public void onProgress(double progress) {

        }
    }

    /**
     * K3上传类
     */
    public static class Uploader {
        /**
         * One Uploader tracks one upload at a time: each uploadFile call overwrites these fields,
         * and later callbacks read them.
         */
        private String objKey;
        private Ks3FileUploadListener uploadListener;
        private File file;
        /**
         * Most recent request handed to the client, kept so abort can cancel it; each stage that
         * sets it replaces the previous one.
         */
        private Ks3HttpRequest httpRequest;
        private Ks3Client ks3Client;

        private Uploader(Ks3Client ks3Client) {
            this.ks3Client = ks3Client;
        }

        /**
         * 继续某个未完成的多文件上传
         */
        public void uploadFile(int partNumber, String objKey, File file, String uploadId,
                Ks3FileUploadListener uploadLisener) {
            // A null listener is replaced by one whose methods do nothing, so callbacks never
            // check for null.
            if (uploadLisener == null) {
                this.uploadListener = new Ks3FileUploadListener();
            } else {
                this.uploadListener = uploadLisener;
            }
            this.objKey = objKey;
            this.file = file;

            // Skips initiation and continues under the given upload id, with the part factory
            // starting at partNumber.
            beginMultiUpload(partNumber, uploadId);
        }

        /**
         * 自动分辨上传大小决定使用单文件上传还是多文件上传
         */
        public void uploadFile(String objKey, File file, Ks3FileUploadListener uploadLisener) {
            if (uploadLisener == null) {
                this.uploadListener = new Ks3FileUploadListener();
            } else {
                this.uploadListener = uploadLisener;
            }
            this.objKey = objKey;
            this.file = file;

            // PART_SIZE is 5,242,880 bytes: a file of exactly that length goes multipart, one byte
            // less goes through a single PUT.
            if (file.length() >= PART_SIZE) {
                // A new multipart upload starts the part factory at 0.
                doMultipartUpload(0);
            } else {
                doSingleUpload();
            }
        }

        private void doSingleUpload() {
            PutObjectRequest putObjectRequest = new PutObjectRequest(BUCKET_NAME, objKey, file);
            // Public-read ACL, the same one the multipart path sets on initiation.
            putObjectRequest.setCannedAcl(CannedAccessControlList.PublicRead);
            Ks3HttpRequest request = ks3Client.putObject(putObjectRequest,
                    new PutObjectResponseHandler() {
                        // Starts at 0, so a first reading below 1 percent is not forwarded.
                        private int lastProgress;

                        @Override
                        public void onTaskSuccess(int statesCode, Header[] responceHeaders) {
                            uploadListener
                                    .onSuccess(DOMAIN_NAME + objKey);
                        }

                        @Override
                        public void onTaskStart() {
                        }

                        @Override
                        public void onTaskProgress(double percent) {
                            // Truncates the percent: readings 12.3 and 12.9 both become 12, and
                            // only the first is forwarded.
                            int current = (int) percent;
                            if (current > lastProgress) {
                                uploadListener.onProgress(current);
                                lastProgress = current;
                            }
                        }

                        @Override
                        public void onTaskFinish() {
                        }

                        @Override
                        public void onTaskFailure(int statesCode, Ks3Error error, Header[] responceHeaders,
                                String response, Throwable throwable) {
                            uploadListener.onFailure();
                        }

                        @Override
                        public void onTaskCancel() {
                            uploadListener.onCancel();
                        }
                    });
            // Saved after putObject returns so abort can target this request.
            httpRequest = request;
        }

        private void doMultipartUpload(int partNumber) {
            InitiateMultipartUploadRequest request = new InitiateMultipartUploadRequest(
                    BUCKET_NAME, objKey);
            request.setCannedAcl(CannedAccessControlList.PublicRead);
            // The upload id in the success reply is what every part request of this upload
            // carries.
            ks3Client.initiateMultipartUpload(request, new InitiateMultipartUploadResponceHandler() {

                @Override
                public void onSuccess(int statesCode, Header[] responceHeaders,
                        InitiateMultipartUploadResult result) {
                    beginMultiUpload(partNumber, result.getUploadId());
                }

                @Override
                public void onFailure(int statesCode, Ks3Error error,
                        Header[] responceHeaders, String response, Throwable throwable) {
                    uploadListener.onFailure();
                }
            });
        }

        /**
         * The factory gets the start part, upload id, file and PART_SIZE; upload then draws
         * requests from it until it reports none left.
         */
        private void beginMultiUpload(int partNumber, String uploadId) {
            UploadPartRequestFactory requestFactory = new UploadPartRequestFactory(partNumber,
                    BUCKET_NAME, objKey, uploadId, file, PART_SIZE);

            upload(requestFactory);
        }

        /**
         * Sends one part at a time: a part's success callback calls upload again for the next one,
         * and an exhausted factory moves on to listParts. A part failure ends the chain without
         * sending further parts.
         */
        private void upload(final UploadPartRequestFactory requestFactory) {
            if (requestFactory.hasMoreRequests()) {
                final UploadPartRequest request = requestFactory.getNextUploadPartRequest();

                multiUpload(request, new Ks3MultiUploadListener() {
                    // Fresh for each part, so the rise check compares only readings within the
                    // current part.
                    private int lastProgress;

                    public void onProgress(double progress) {
                        // 把文件上传完成的进度转换成百分比

                        // 每一片上传的进度
                        double probInPart = (progress / 100);
                        // 每一片已上传的大小
                        long uploadedInpart = (long) (probInPart * request.contentLength);
                        // 已完成的已上传大小
                        long uploadedSize = uploadedInpart + requestFactory.getUploadedSize();
                        // With a 12,582,912-byte file, a 5,242,880-byte part at 50 percent gives
                        // 2,621,440 bytes; if getUploadedSize returns 5,242,880, the total
                        // 7,864,320 is 62.5 percent, cast to 62. A file length of 0 gives -1,
                        // which never passes the check below.
                        int prod = (int) (requestFactory.getFileLength() > 0 ? ((double) uploadedSize
                                / requestFactory.getFileLength() * 100) : -1);

                        if (prod > lastProgress) {
                            uploadListener.onProgress(prod);
                            lastProgress = prod;
                        }
                    }

                    public void onSuccess() {
                        // Reported before the next part is requested, so the caller sees parts in
                        // send order.
                        uploadListener.onUploadPartSuccess(request.getPartNumber(),
                                request.getUploadId());
                        upload(requestFactory);
                    }

                    public void onFailure() {
                        uploadListener.onFailure();
                    }
                }, 0);
            } else {
                listParts(requestFactory.getUploadId());
            }
        }

        /**
         * retry counts resends of this same request: values 0 to 2 resend it on failure, and the
         * failure at retry 3 reaches the listener, so a part is tried at most four times.
         */
        private void multiUpload(final UploadPartRequest request,
                final Ks3MultiUploadListener listener, final int retry) {
            // Each attempt, retries included, becomes the request abort would cancel.
            httpRequest = request;
            ks3Client.uploadPart(request, new UploadPartResponceHandler() {
                public void onTaskProgress(double progress) {
                    listener.onProgress(progress);
                }

                @Override
                public void onSuccess(int statesCode, Header[] responceHeaders, PartETag result) {
                    listener.onSuccess();
                }

                @Override
                public void onFailure(int statesCode, Ks3Error error, Header[] responceHeaders,
                        String response, Throwable throwable) {
                    if (retry < 3) {
                        multiUpload(request, listener, retry + 1);
                    } else {
                        listener.onFailure();
                    }
                }
            });
        }

        /**
         * Asks the service which parts it holds for this upload id; the completion request is
         * built from that answer, not from tags tracked here.
         */
        private void listParts(String uploadId) {
            ListPartsRequest request = new ListPartsRequest(BUCKET_NAME, objKey, uploadId);
            httpRequest = request;
            ks3Client.listParts(request, new ListPartsResponseHandler() {
                @Override
                public void onSuccess(int statesCode, Header[] responceHeaders,
                        ListPartsResult result) {
                    completeUploadPart(result);
                }

                @Override
                public void onFailure(int statesCode, Ks3Error error, Header[] responceHeaders,
                        String response, Throwable throwable) {
                    uploadListener.onFailure();
                }
            });
        }

        private void completeUploadPart(ListPartsResult result) {
            CompleteMultipartUploadRequest request = new CompleteMultipartUploadRequest(result);
            httpRequest = request;
            ks3Client.completeMultipartUpload(request, new CompleteMultipartUploadResponseHandler() {
                @Override
                public void onSuccess(int statesCode, Header[] responceHeaders,
                        CompleteMultipartUploadResult result) {
                    // Same URL form as the single PUT success.
                    uploadListener.onSuccess(DOMAIN_NAME + objKey);
                }

                @Override
                public void onFailure(int statesCode, Ks3Error error, Header[] responceHeaders,
                        String response, Throwable throwable) {
                    uploadListener.onFailure();
                }

            });
        }

        /**
         * Aborts only the request last stored in httpRequest; returns false when nothing has been
         * stored yet or the abort call returns false, and calls onCancel only when it returns
         * true.
         */
        public boolean abort() {
            boolean canAbort = false;
            if (httpRequest != null) {
                // Assignment inside the test: canAbort takes the result of httpRequest.abort().
                if (canAbort = httpRequest.abort()) {
                    uploadListener.onCancel();
                }
            }

            return canAbort;
        }
    }

    /**
     * Unchecked exception type that adds nothing beyond its serial version id.
     */
    public static class Ks3FileUploadException extends RuntimeException {
        private static final long serialVersionUID = -8797831136567895382L;
    }
}
