/*
 * Downloads a URL into a local file with HTTP Range requests, so an interrupted download resumes
 * where it stopped. download builds an RxJava Observable whose body, runDownload, runs on the io
 * scheduler. It reads saved progress from DownloadDbHelper, writes each received chunk to the file
 * and the database, and emits a ProgressBean. Emissions, completion and errors are delivered on
 * the Android main thread to the IHttpDownload listener. The listener, the active connection and
 * the subscription are volatile because the download thread, the main thread and cancel's executor
 * all touch them.
 */
package com.beldano.sdk.util.download;

import android.content.Context;

import com.beldano.sdk.bean.ProgressBean;
import com.beldano.sdk.util.AppExecutors;
import com.beldano.sdk.util.BigDecimalUtil;
import com.beldano.sdk.util.LogTool;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadManager {

    public static final String GET = "GET";
    public static final String POST = "POST";
    private final Context mContext;
    private volatile IHttpDownload listener;
    private volatile HttpURLConnection connection;
    private volatile Disposable downloadSubscribe;

    public interface IHttpDownload {
        void onProgress(ProgressBean bean);
        void onSuccess(ProgressBean bean);
        void onError(Throwable error, int type);
    }
    /**
     * A base listener whose onError does nothing, so subclasses need only implement progress and
     * success.
     */
    public abstract static class HttpDownLoad implements IHttpDownload {
        @Override
        public void onError(Throwable error, int type) {

        }
    }

    public DownloadManager(Context context, IHttpDownload listener) {
        this.mContext = context;
        this.listener = listener;
    }

    public void cancel() {
        // Releasing runs on the AppExecutors network executor instead of the calling thread.
        AppExecutors.getInstance().networkIO().execute(() ->{
            releaseResources();
        });

    }

    private void releaseResources () {
        // The listener is cleared first. Each notify method copies the field once and skips a
        // null, so callbacks still queued on the main thread are dropped after cancel.
        listener = null;
        HttpURLConnection connection = this.connection;
        if (connection != null) {
            connection.disconnect();
            this.connection = null;
        }
        if (downloadSubscribe != null) {
            downloadSubscribe.dispose();
        }
    }

    public void downloadGet(String url, File file, int type) {
        download(url, file, GET, type);
    }

    public void downloadPost(String url, File file, int type) {
        download(url, file, POST, type);
    }

    public void download(String url, File file, String requestMethod, int type) {
        DownloadDbHelper db = new DownloadDbHelper(mContext);
        Observable<ProgressBean> observable = Observable.create(emitter -> runDownload(db, url, file, requestMethod, type, emitter));
        // Each call overwrites downloadSubscribe, so cancel disposes only the most recent
        // download. With LogTool::e as the error consumer, an error that reaches subscribe is
        // logged instead of going to RxJava's global error handler; the doOn operators above do
        // the actual notifying.
        downloadSubscribe =observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnNext((ProgressBean p) -> notifyProgress(p))
                .doOnError((error) -> notifyError(type, error))
                .doOnComplete(() -> notifySuccess(file, url, type, db))
                .subscribe((ProgressBean b) -> {}, LogTool::e);

    }

    private void runDownload(final DownloadDbHelper db, String url, File file, String requestMethod, int type,
                             ObservableEmitter<? super ProgressBean> emitter) throws Exception {
        // The start point depends on four cases. A stored row whose nonzero size equals its
        // progress counts as complete and finishes at once, with no network access. A stored
        // nonzero size resumes from the stored progress. Otherwise a first request supplies the
        // size, and an existing file of exactly that length also counts as complete.
        ProgressBean progressBean= db.findProgressByUrl(url);
        if (progressBean == null) {
            progressBean = new ProgressBean();
        } else if (progressBean.getSize()!=0L && progressBean.getSize()==progressBean.getProgress()) {
            progressBean.isFirstLocal = true;
            LogTool.e("存在已下载的APK：" +file.getPath());
            emitter.onNext(progressBean);
            emitter.onComplete();
            return;
        }
        // An existing file is kept so its bytes can be resumed; a missing one is created by
        // createFile, along with its parent directories.
        if(file.exists()&&file.isFile()){
            progressBean.isFirstLocal = true;
            String progressStr = BigDecimalUtil.div(progressBean.getProgress(), 1024.0 * 1024, 2) + "M";
            LogTool.e("存在下载的APK缓存：" + file.getPath() + ",已缓存：" + progressStr);
        }else{
            createFile(file);
            LogTool.e("不存在下载的APK缓存");
        }
        URL apkUrl = new URL(url);
        long contentLength = -1L;
        // Mode "rwd" makes each write of file content reach storage synchronously before write
        // returns.
        RandomAccessFile raf= new RandomAccessFile(file, "rwd");
        if (progressBean.getSize() !=0L) {
            contentLength = progressBean.getSize();
        } else {
            // This first connection only reads the content-length header and is closed right away.
            // Both connections use 1000 ms timeouts for connecting and for reading.
            HttpURLConnection con=(HttpURLConnection) apkUrl.openConnection();
            con.setRequestMethod(requestMethod);
            con.setConnectTimeout(1000);
            con.setReadTimeout(1000);
            con.connect();
            String content_length = con.getHeaderField("content-length");
            con.disconnect();
            try {
                contentLength = Long.parseLong(content_length);
                if (contentLength != 0L && raf.length() == contentLength) {
                    progressBean.isFirstLocal = true;
                    LogTool.e("存在已下载的APK："+file.getPath());
                    raf.close();
                    emitter.onNext(progressBean);
                    emitter.onComplete();
                    return;
                }
            } catch (Exception e) {
                // 没有 content-length 时长度未知（-1），从头下载到结束
            }
            // 没有进度记录时从头下载：文件清空，已写入的字节数就是文件长度
            raf.setLength(0);
        }
        raf.seek(progressBean.getProgress());
        HttpURLConnection connection = (HttpURLConnection) apkUrl.openConnection();
        this.connection = connection;
        connection.setRequestMethod(requestMethod);
        connection.setConnectTimeout(1000);
        connection.setReadTimeout(1000);
        // The Range header asks for everything from the saved progress onward; a progress of
        // 3,000,000 sends bytes=3000000-.
        connection.setRequestProperty("Range", "bytes=" + progressBean.getProgress() + "-");
        int responseCode = connection.getResponseCode();
        // Only a 206 Partial Content reply is streamed. Any other code, including a plain 200,
        // closes the file and fails with an empty Throwable that reaches notifyError.
        if(responseCode == HttpURLConnection.HTTP_PARTIAL){
            InputStream is= connection.getInputStream();
            try {
                if (file.exists()) {
                    // Data is read in 8 KiB chunks, and each chunk is written at the file position
                    // set by the seek above.
                    byte[] b = new byte[1024 * 8];
                    long mProgress = progressBean.getProgress();
                    boolean isFirst = true;
                    int len;
                    // 把数据从输入流读到文件中
                    while((len=is.read(b))!=-1){
                        // isFirstLocal keeps its earlier value for the first chunk's emission and
                        // is cleared from the second chunk on. For example, when a cached file is
                        // resumed, the first progress event still reports true.
                        if (!isFirst) {
                            progressBean.isFirstLocal = false;
                        }
                        isFirst = false;
                        mProgress += len;
                        raf.write(b, 0, len);
                        progressBean.setFileName(file.getName());
                        progressBean.setUrl(url);
                        progressBean.setIsRunning(1L);
                        progressBean.setFinished(0L);
                        progressBean.setPath(file.getAbsolutePath());
                        progressBean.setProgress(mProgress);
                        progressBean.setSize(contentLength);
                        progressBean.setType(type);
                        // The row is rewritten after every chunk, so a later run resumes from the
                        // last chunk stored. The same ProgressBean instance is emitted each time
                        // and keeps changing on this thread, so observers see its latest values,
                        // not a snapshot.
                        db.insertOrReplace(progressBean);
                        emitter.onNext(progressBean);
                    }
                }
                emitter.onComplete();
            } catch (Exception e) {
                e.printStackTrace();
                emitter.tryOnError(e);
            } finally {
                // The connection, the file and the stream are closed whether the loop ended
                // normally or threw.
                if (connection != null) {
                    connection.disconnect();
                }
                try {
                    raf.close();
                    if (is!=null) {
                        is.close();
                    }
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }

        }else{

            LogTool.e("responseCode："+responseCode);
            raf.close();
            emitter.onError(new Throwable());
        }
    }

    private void notifyProgress(ProgressBean bean) throws Exception {
        // Reading the volatile field once into a local keeps the null check and the call on the
        // same reference, even if cancel clears the field in between.
        IHttpDownload listener = this.listener;
        if (listener != null) {
            listener.onProgress(bean);
        }
    }

    private void notifyError(int type, Throwable error) throws Exception {
        IHttpDownload listener = this.listener;
        if (listener != null) {
            listener.onError(error, type);
        }
    }

    private void notifySuccess(File file,String url,int type, DownloadDbHelper db) throws Exception {
        IHttpDownload listener = this.listener;
        if (listener != null) {
            // Progress and size are both set to the file's final length, and finished 1 with
            // running 0 marks the row complete. This row is written only while a listener is still
            // set.
            ProgressBean progressBean = new ProgressBean();
            progressBean.setFileName(file.getName());
            progressBean.setFinished(1L);
            progressBean.setUrl(url);
            progressBean.setRunning(0L);
            progressBean.setPath(file.getAbsolutePath());
            progressBean.setProgress(file.length());
            progressBean.setSize(file.length());
            progressBean.setType(type);
            db.insertOrReplace(progressBean);
            listener.onSuccess(progressBean);
        }
    }

    public static void createFile(File file) {
        // An existing file is deleted and recreated empty. Otherwise, missing parent directories
        // are created, and a parent path held by a plain file is deleted and made into a
        // directory. createNewFile failures are only printed.
        if (file.exists() && file.isFile()) {
            file.delete();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return;
        }
        File parentFile = file.getParentFile();
        if (parentFile.exists()) {
            if (parentFile.isFile()) {
                parentFile.delete();
                parentFile.mkdirs();
            }
        } else {
            parentFile.mkdirs();
        }

        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


}
