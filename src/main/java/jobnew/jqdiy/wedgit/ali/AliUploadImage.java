/*
 * Uploads local images, raw image bytes and other files to an OSS bucket with temporary STS
 * credentials, then passes the object URL to a callback on the main thread. initConfig must
 * succeed first. It stores the credentials in the shared getSTSBean, and each upload method reads
 * them to build a fresh OSS client. Each upload does its preparation on an RxJava io thread, names
 * the object "artwork/<user id>/<random uuid>.<extension>" and starts an asynchronous put. Success
 * and failure are posted back through mainHandler, where the callback runs and the loading dialog
 * of the calling activity is closed.
 */
package jobnew.jqdiy.wedgit.ali;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.dalteza.activity.BaseActivity;
import com.dalteza.activity.BaseHidesoftActivity;
import com.dalteza.utils.T;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

import jobnew.jqdiy.MyApplication;
import jobnew.jqdiy.activity.artwork.bean.GetSTSBean;
import jobnew.jqdiy.net.artnet.ApiConfigSingletonNew;
import jobnew.jqdiy.net.artnet.ReqstBuilderNew;
import jobnew.jqdiy.net.artnet.ResultHolderNew;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import top.zibin.luban.Luban;

public class AliUploadImage {
    /**
     * The single shared instance; because the constructor is private, every caller shares the
     * credentials held in getSTSBean.
     */
    public static AliUploadImage INSTANCE = new AliUploadImage();

    private AliUploadImage() {

    }

    /**
     * Holds the credentials from the last successful initConfig and stays null until then; each
     * upload dereferences it, so an upload started earlier fails inside its subscriber.
     */
    private GetSTSBean getSTSBean;

    /**
     * 获取STS凭证配置
     */
    public void initConfig() {
        // Requests credentials with "type" set to "app". The answer arrives asynchronously, so an
        // upload started right after this call may still see the previous or null credentials.
        ApiConfigSingletonNew.getApiconfig().getSTS(new ReqstBuilderNew<>().put("type", "app").build()).enqueue(new ResultHolderNew<Object>(MyApplication.mContext) {
            @Override
            public void onSuccess(Object getSTSBean1) {
                // The result arrives as an untyped Object, so it is serialized to a JSON string
                // and parsed back to map it onto GetSTSBean; each success replaces the stored
                // credentials.
                getSTSBean = JSON.parseObject(JSON.toJSONString(getSTSBean1), GetSTSBean.class);
            }

            // A failed request leaves getSTSBean unchanged, which is null if no request has
            // succeeded yet.
            @Override
            public void onFail() {

            }
        });
    }


    /**
     * Compresses the image at the given path, uploads it and passes the object URL to action1 on
     * the main thread; the loading dialog is closed on success, on upload failure and on an error
     * in the chain.
     */
    public void upImage(final Activity activity, String upfileName, final Action1<String> action1) {
        // subscribeOn moves the whole chain, this doOnNext included, onto an io thread, so
        // showDialog posts to the main thread instead of touching the UI directly.
        Observable.just(upfileName).doOnNext(new Action1<String>() {
            @Override
            public void call(String s) {
                showDialog(activity);
            }
        }).subscribeOn(Schedulers.io()).map(new Func1<String, String>() {
            @Override
            public String call(String s) {
                try {
                    // Luban writes a compressed copy and the path of its first result replaces the
                    // original; on IOException the original path is kept and the file is uploaded
                    // uncompressed.
                    List<File> list = Luban.with(MyApplication.mContext).load(s).get();
                    s = list.get(0).getAbsolutePath();
                } catch (IOException e) {
                }
                return s;
            }
        }).subscribe(new Action1<String>() {
            @Override
            public void call(String upFile) {
                //使用STS临时凭证创建OSS客户端。
                OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(getSTSBean.OSSClient.credentials.accessKeyId, getSTSBean.OSSClient.credentials.accessKeySecret, getSTSBean.OSSClient.credentials.securityToken);
                // A new client is built for each upload from the endpoint and credentials stored
                // at that moment, so credentials refreshed by initConfig take effect on the next
                // call.
                OSS oss = new OSSClient(MyApplication.mContext, getSTSBean.OSSClient.endPoint, credentialProvider);
                //上传逻辑
                UUID uuid = UUID.randomUUID();
                String fileName;
                // The part after the last dot becomes the extension, so "a.b.jpg" yields
                // "<uuid>.jpg".
                if (upFile.indexOf(".") != -1) {
                    fileName = uuid.toString() + "." + upFile.substring(upFile.lastIndexOf(".") + 1);
                } else {
                    fileName = uuid.toString();
                }
                // Example: user id 42 and the path "/sdcard/p.jpg" give the key
                // "artwork/42/<uuid>.jpg"; the same key is used for the put and for the returned
                // URL.
                final String fileNamefinal = "artwork/" + MyApplication.getLoginUserBean().id + "/" + fileName;
                PutObjectRequest put = new PutObjectRequest(getSTSBean.OSSClient.backetName, fileNamefinal, upFile);
                // asyncPutObject returns at once and its callbacks run off the main thread, which
                // is why both outcomes reach the UI through mainHandler.
                oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        Log.d("PutObject", "UploadSuccess");
                        // The returned URL is the prefix given by ApiConfigSingletonNew.address
                        // followed by the object key.
                        final String ossPic = ApiConfigSingletonNew.address("https://bucket.storage.example/", "/files/") + fileNamefinal;
                        Log.e("AliPic", ossPic);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // action1 runs on the main thread. An exception from it is printed
                                // rather than propagated, and finally closes the dialog however
                                // action1 ends.
                                try {
                                    action1.call(ossPic);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    closeDialog(activity);
                                }
                            }
                        });

                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                        // closeDialog here runs on the OSS callback thread, not through the main
                        // handler; the message goes through it.
                        closeDialog(activity);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The user sees a retry message. The exceptions are only logged,
                                // and action1 is never called on failure.
                                T.showShort(MyApplication.mContext, "图片上传异常，请稍后重试！");
                            }
                        });
                        // 请求异常
                        if (clientExcepion != null) {
                            // 本地异常如网络异常等
                            clientExcepion.printStackTrace();
                        }
                        // Service errors carry the server's error code, request id and host id,
                        // which are logged separately to trace the failed request.
                        if (serviceException != null) {
                            // 服务异常
                            Log.e("ErrorCode", serviceException.getErrorCode());
                            Log.e("RequestId", serviceException.getRequestId());
                            Log.e("HostId", serviceException.getHostId());
                            Log.e("RawMessage", serviceException.getRawMessage());
                        }
                    }
                });
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Reached when something before the put throws, such as null credentials, so the
                // dialog opened by doOnNext is still closed.
                closeDialog(activity);
            }
        });
    }

    /**
     * Uploads raw bytes with no compression step. The key always ends in ".png" whatever the bytes
     * hold, for example "artwork/42/<uuid>.png"; otherwise the flow matches the path-based
     * upImage.
     */
    public void upImage(final Activity activity, byte[] upfileName, final Action1<String> action1) {
        Observable.just(upfileName).doOnNext(new Action1<byte[]>() {
            @Override
            public void call(byte[] s) {
                showDialog(activity);
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Action1<byte[]>() {
            @Override
            public void call(byte[] upFile) {
                //使用STS临时凭证创建OSS客户端。
                OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(getSTSBean.OSSClient.credentials.accessKeyId, getSTSBean.OSSClient.credentials.accessKeySecret, getSTSBean.OSSClient.credentials.securityToken);
                OSS oss = new OSSClient(MyApplication.mContext, getSTSBean.OSSClient.endPoint, credentialProvider);
                //上传逻辑
                UUID uuid = UUID.randomUUID();
                final String fileName = uuid.toString() + ".png";
                final String fileNamefinal = "artwork/" + MyApplication.getLoginUserBean().id + "/" + fileName;
                PutObjectRequest put = new PutObjectRequest(getSTSBean.OSSClient.backetName, fileNamefinal, upFile);
                oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        Log.d("PutObject", "UploadSuccess");
                        final String ossPic = ApiConfigSingletonNew.address("https://bucket.storage.example/", "/files/") + fileNamefinal;
                        Log.e("AliPic", ossPic);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    action1.call(ossPic);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    closeDialog(activity);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                        closeDialog(activity);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                T.showShort(MyApplication.mContext, "图片上传异常，请稍后重试！");
                            }
                        });
                        // 请求异常
                        if (clientExcepion != null) {
                            // 本地异常如网络异常等
                            clientExcepion.printStackTrace();
                        }
                        if (serviceException != null) {
                            // 服务异常
                            Log.e("ErrorCode", serviceException.getErrorCode());
                            Log.e("RequestId", serviceException.getRequestId());
                            Log.e("HostId", serviceException.getHostId());
                            Log.e("RawMessage", serviceException.getRawMessage());
                        }
                    }
                });
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Closes the dialog when the chain fails before the put, for example when
                // credentials were never loaded.
                closeDialog(activity);
            }
        });
    }


    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread posts
     * them. As an instance field it is created while INSTANCE is built, before any upload can use
     * it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());


    /**
     * Uploads the file at the given path without compression, keeping its extension, and passes
     * the URL to action1 on the main thread; no dialog is opened first.
     */
    public void upFile(final Activity activity, String upfileName, final Action1<String> action1) {
        // An exception such as null credentials goes to the error action below, which logs it.
        Observable.just(upfileName).subscribeOn(Schedulers.io()).subscribe(new Action1<String>() {
            @Override
            public void call(String upFile) {
                //使用STS临时凭证创建OSS客户端。
                OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(getSTSBean.OSSClient.credentials.accessKeyId, getSTSBean.OSSClient.credentials.accessKeySecret, getSTSBean.OSSClient.credentials.securityToken);
                OSS oss = new OSSClient(MyApplication.mContext, getSTSBean.OSSClient.endPoint, credentialProvider);
                //上传逻辑
                UUID uuid = UUID.randomUUID();
                String fileName;
                // A path with no dot gives a key with no extension, for example
                // "artwork/42/<uuid>".
                if (upFile.indexOf(".") != -1) {
                    fileName = uuid.toString() + "." + upFile.substring(upFile.lastIndexOf(".") + 1);
                } else {
                    fileName = uuid.toString();
                }
                final String fileNamefinal = "artwork/" + MyApplication.getLoginUserBean().id + "/" + fileName;
                PutObjectRequest put = new PutObjectRequest(getSTSBean.OSSClient.backetName, fileNamefinal, upFile);
                oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        Log.d("PutObject", "UploadSuccess");
                        final String ossPic = ApiConfigSingletonNew.address("https://bucket.storage.example/", "/files/") + fileNamefinal;
                        Log.e("AliPic", ossPic);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    action1.call(ossPic);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    closeDialog(activity);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                        // On failure only a generic retry message is shown; action1 is not called.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                T.showShort(MyApplication.mContext, "上传异常，请稍后重试！");
                            }
                        });
                        // 请求异常
                        if (clientExcepion != null) {
                            // 本地异常如网络异常等
                            clientExcepion.printStackTrace();
                        }
                        if (serviceException != null) {
                            // 服务异常
                            Log.e("ErrorCode", serviceException.getErrorCode());
                            Log.e("RequestId", serviceException.getRequestId());
                            Log.e("HostId", serviceException.getHostId());
                            Log.e("RawMessage", serviceException.getRawMessage());
                        }
                    }
                });
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // An error before the put is only printed, and the caller receives no callback.
                throwable.printStackTrace();
            }
        });
    }

    /**
     * 开启Dialog
     */
    private void showDialog(final Activity activity) {
        try {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Only BaseActivity and BaseHidesoftActivity get a loading dialog. Any other
                    // activity, or null, fails both instanceof checks, and the upload goes ahead
                    // without one.
                    if (activity instanceof BaseActivity) {
                        ((BaseActivity) activity).showLoadingDialog();
                    } else if (activity instanceof BaseHidesoftActivity) {
                        ((BaseHidesoftActivity) activity).showLoadingDialog();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭Dialog
     *
     * @param activity
     */
    private void closeDialog(Activity activity) {
        try {
            // Matches the same two activity types as showDialog and ignores any other activity; an
            // exception thrown while closing is printed rather than passed to the caller.
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).closeLoadingDialog();
            } else if (activity instanceof BaseHidesoftActivity) {
                ((BaseHidesoftActivity) activity).closeLoadingDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
