/*
 * Sends blocking HTTP POST requests and multipart file uploads over HttpURLConnection, and returns
 * failures as a JSON error string rather than throwing. The openPostUrl variants only choose the
 * body and read timeout and then delegate to doHttpPost. doHttpPost configures the connection,
 * writes the body and hands the connection to doPostResponse. uploadFile lets sendFormdata write
 * the whole multipart body first, then reads the reply through doResponse. Both response paths
 * finish in read, which joins the body lines into one string.
 */
package com.beldelix.app.net;

import android.os.Bundle;

import com.dorlarix.smarthome.App;
import com.dorlarix.smarthome.response.ResponseBean;
import com.beldelix.app.util.JsonUtil;
import com.beldelix.app.util.Utils;
import com.socks.library.KLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.util.Iterator;
import java.util.Map;

/**
 * Package: com.beldelix.app.net
 * FileName: HttpUtils
 */
public class HttpUtils {
    private static final String TAG = "HttpUtils";

    /**
     * Read timeout in milliseconds for ordinary posts (15 s).
     */
    private static final int SO_TIMEOUT = 15000;
    /**
     * Read timeout for openPostUrlbyGeneralGet: 360000 ms is 6 minutes, 24 times the ordinary 15
     * s.
     */
    private static final int SO_TIMEOUT_GENERAL_GET = 360000;
    /**
     * Connect timeout applied by doHttpPost to every plain post (10 s).
     */
    private static final int CONNECTION_TIMEOUT = 10000;

    /**
     * Encodes the parameters through Utils.encodeParameters and trims surrounding whitespace
     * before posting with the 15 s read timeout.
     */
    public static String openPostUrl(String urlstr, HttpParameters p,String token) {
        String afterTrim = Utils.encodeParameters(p).trim();
        return doHttpPost(urlstr, afterTrim,token, SO_TIMEOUT);
    }

    /**
     * Posts the given body unchanged with the 15 s read timeout.
     */
    public static String openPostUrl(String urlstr, String post,String token) {
        return doHttpPost(urlstr, post,token, SO_TIMEOUT);
    }

    /**
     * Same encoding as openPostUrl but waits up to 6 minutes for the reply.
     */
    public static String openPostUrlbyGeneralGet(String urlstr, HttpParameters p,String token) {
        String afterTrim = Utils.encodeParameters(p).trim();
        return doHttpPost(urlstr, afterTrim,token, SO_TIMEOUT_GENERAL_GET);
    }

    /**
     * Returns the response body on HTTP 200. ConnectException and other IOExceptions become a
     * ResponseBean with ecode "-200", and any other exception becomes ErrorCode.ECODE_SYSBUSI.
     * Callers can therefore tell network failures from other errors by parsing the returned JSON.
     */
    private static String doHttpPost(String url, String post,String token, int so_timeout) {

        HttpURLConnection connection = null;
        String back = null;
        try {
            java.net.URL u = null;
            u = new java.net.URL(url);
            connection = (HttpURLConnection) u.openConnection();
            // A non-null token argument only switches the header on; the header value is read from
            // App.token.
            if(token != null){
                connection.setRequestProperty("Token", App.token);
            }
            // The thread id prefix lets log lines from concurrent requests be matched with each
            // other.
            KLog.i( TAG, Thread.currentThread().getId() + " 请求url:" + url);
            KLog.i(TAG, Thread.currentThread().getId() + " 请求params:" + post);
            connection.setRequestMethod("POST");
            // 设置通用的请求属性
            connection.setRequestProperty("Charset", "UTF-8");
            // The body is labelled as JSON whether it came from encodeParameters or from a caller
            // string.
            connection.setRequestProperty("Content-type", "application/json");
            connection.setRequestProperty("Connection","keep-alive" );
            connection.setDoOutput(true);
            connection.setConnectTimeout(CONNECTION_TIMEOUT);
            connection.setReadTimeout(so_timeout);
            connection.setUseCaches(false);
            // Writing to the output stream opens the connection. The stream is closed before
            // doPostResponse asks for the response code.
            connection.getOutputStream().write(post.getBytes("utf-8"));
            connection.getOutputStream().flush();
            connection.getOutputStream().close();
            back = doPostResponse(connection,url);
            KLog.i(TAG, Thread.currentThread().getId() + " doHttpPost Ok:" + url + ", " + back);
        } catch(ConnectException e){
            KLog.e(TAG, Thread.currentThread().getId() + " doHttpPost fail:" + url + " "+e.getMessage());
            e.printStackTrace();
            ResponseBean bean = new ResponseBean();
            bean.setEcode("-200");
            back = JsonUtil.jsonFromObject(bean);
        } catch (IOException e) {
            KLog.e(TAG, Thread.currentThread().getId() + " doHttpPost fail:" + url + " "+e.getMessage());
            e.printStackTrace();
            ResponseBean bean = new ResponseBean();
            bean.setEcode("-200");
            back = JsonUtil.jsonFromObject(bean);
        }catch (Exception e) {
            KLog.e(TAG, Thread.currentThread().getId() + " doHttpPost fail:" + url + " "+e.getMessage());
            e.printStackTrace();
            ResponseBean bean = new ResponseBean();
            bean.setEcode(ErrorCode.ECODE_SYSBUSI);
            back = JsonUtil.jsonFromObject(bean);
        }finally{
            // The stream closes each catch their own IOException, so a failure on one still lets
            // the other close and disconnect run.
            if (connection != null) {
                // 使用完关闭TCP连接，释放资源
                try {
                    if (connection.getInputStream() != null) {
                        connection.getInputStream().close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (connection.getErrorStream() != null) {
                        connection.getErrorStream().close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                connection.disconnect();
            }
        }

        return back;

    }
    /**
     * Returns the trimmed server reply on HTTP 200. A non-200 status or any exception while
     * building, sending or reading yields the "-200" ResponseBean JSON.
     */
    public static String uploadFile(String url, Bundle params, Map<String,File> files) {
        String result = null;
        HttpURLConnection connection = null;
        try {
            KLog.d(TAG, "上传url: " + url);
            // sendFormdata returns only after the full body has been written and the output stream
            // closed.
            connection = sendFormdata(url, params, files);
            connection.setConnectTimeout(SO_TIMEOUT);
            connection.setReadTimeout(60000);
            String response = doResponse(connection);
            KLog.d(TAG, "uploadFile responseContent: " + response);
            // Trimming removes leading and trailing whitespace the server may send around the
            // JSON.
            result = response.trim();
        } catch (Exception e) {
            e.printStackTrace();
            ResponseBean bean = new ResponseBean();
            bean.setEcode("-200");
            result = JsonUtil.jsonFromObject(bean);
        } finally {
            if (connection != null) {
                // 使用完关闭TCP连接，释放资源
                connection.disconnect();
            }
        }

        return result;
    }

    /**
     * Builds and sends the multipart request. Text fields from params go first, then one part per
     * file, then the closing delimiter. Any failure propagates to uploadFile.
     */
    private static HttpURLConnection sendFormdata(String reqUrl, Bundle params, Map<String,File> files)
            throws Exception {
        java.net.URL url = new java.net.URL(reqUrl);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("POST");
        // Uploads get a 30 s connect timeout, twice the 15 s constant.
        conn.setConnectTimeout(SO_TIMEOUT * 2);
        conn.setReadTimeout(60 * 1000);
        conn.setRequestProperty("connection", "keep-alive");
        conn.setRequestProperty("Charset", "UTF-8");
        String BOUNDARY = "-----------------------------114975832116442893661388290519";
        // The header carries the boundary without the leading "--" that multipart syntax adds in
        // front of each delimiter line in the body.
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        conn.setRequestProperty("Accept", "*/*");


        // From here on BOUNDARY is the delimiter line as written in the body.
        BOUNDARY = "--" + BOUNDARY;
        StringBuffer sb = new StringBuffer();
        String key;
        // Each key becomes a part of the form "--boundary CRLF Content-Disposition: form-data;
        // name="key" CRLF CRLF value CRLF". For key "id" holding Integer 7, the value line is "7".
        if (params != null) {
            String value;
            Iterator<String> ite = params.keySet().iterator();
            while (ite.hasNext()) {
                key = ite.next();
                sb.append(BOUNDARY);
                sb.append("\r\n");
                sb.append("Content-Disposition: form-data; " + "name=\"" + key + "\"" + "\r\n\r\n");
                // Only String, Double, Integer, Long and Float values are written. A null or any
                // other type leaves an empty value, but the part is still sent.
                if(params.get(key) instanceof String){
                    value = params.getString(key);
                    sb.append(value);
                }else if(params.get(key) instanceof Double){
                    double data = params.getDouble(key);
                    sb.append(data);
                }else if(params.get(key) instanceof Integer){
                    int data = params.getInt(key);
                    sb.append(data);
                }else if(params.get(key) instanceof Long){
                    long data = params.getLong(key);
                    sb.append(data);
                }else if(params.get(key) instanceof Float){
                    float data = params.getFloat(key);
                    sb.append(data);
                }
                sb.append("\r\n");
            }
        }
        KLog.i(TAG, "上传文件参数 " + sb);
        // Field text is encoded with the platform default charset.
        byte[] postContent = sb.toString().getBytes();

        OutputStream out = conn.getOutputStream();
        // write post
        out.write(postContent);

        File file;
        // Each entry becomes a file part whose filename is the file's absolute path. A null File
        // for a key throws a NullPointerException, which uploadFile turns into the "-200" reply.
        if (files != null) {
            Iterator ite = files.keySet().iterator();
            while (ite.hasNext()) {
                key = ite.next().toString();
                file = files.get(key);
                KLog.i( "上传文件的名?   " + key);
                sb = new StringBuffer();
                sb.append(BOUNDARY);
                sb.append("\r\n");
                sb.append("Content-Disposition: form-data; " + "name=\"" + key + "\"; filename=\""
                        + file.getAbsolutePath() + "\"\r\n");
                sb.append("Content-Type: application/x-www-form-urlencoded" + "\r\n\r\n");
                byte[] fileDiv = sb.toString().getBytes();
                out.write(fileDiv);
                // The whole file is loaded into a byte array before writing, so memory use grows
                // with file size.
                out.write(Utils.fileToByteArray(file));
                out.write("\r\n".getBytes());
            }
        }

        // The final delimiter ends with "--" to mark the end of the multipart body.
        byte[] end_data = (BOUNDARY + "--\r\n").getBytes();
        out.write(end_data);
        out.flush();
        out.close();

        // The request is fully sent; the caller still has to read the response and disconnect.
        return conn;
    }

    /**
     * Only HTTP 200 yields the server body. Any other status discards the body and returns the
     * "-200" ResponseBean JSON.
     */
    private static String doResponse(HttpURLConnection connection) throws IOException {
        int code = connection.getResponseCode();
        if (code == HttpURLConnection.HTTP_OK) {
            return read(connection.getInputStream());
        } else {
            ResponseBean bean = new ResponseBean();
            bean.setEcode("-200");
            return JsonUtil.jsonFromObject(bean);
        }
    }
    /**
     * Like doResponse, but also logs the status. For a non-200 status it returns a literal JSON
     * with ecode "-200" and an empty emsg instead of serializing a ResponseBean.
     */
    private static String doPostResponse(HttpURLConnection connection,String url) throws IOException {
        int responseCode = connection.getResponseCode();
        KLog.i(TAG, url+" -->reponseCode  " + responseCode);
        if (responseCode == HttpURLConnection.HTTP_OK) {
            // 获取响应的输入流对象
            return read(connection.getInputStream());
        } else {
            if (connection.getInputStream() != null) {
                connection.getInputStream().close();
            }
            if (connection.getErrorStream() != null) {
                connection.getErrorStream().close();
            }
            return "{\"ecode\":\"-200\",\"emsg\":\"\"}";
        }
    }

    /**
     * convert {@link InputStream} to {@link String}
     */
    private static String read(InputStream in) throws IOException {
        // Line terminators are dropped, so "{\n\"a\":1\n}" comes back as "{\"a\":1}". An exception
        // during reading is logged, and whatever was read so far is returned.
        StringBuilder sb = new StringBuilder();
        try {
            BufferedReader r = new BufferedReader(new InputStreamReader(in));
            for (String line = r.readLine(); line != null; line = r.readLine()) {
                sb.append(line);
            }
            r.close();
        } catch (Exception e) {
            KLog.e(TAG,e);
            e.printStackTrace();
        } finally {
            in.close();
        }
        return sb.toString();
    }
}
