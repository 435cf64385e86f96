/*
 * Static HTTP helpers: an Apache HttpClient preset for HTTP/1.1 and UTF-8, GET calls through
 * HttpURLConnection that return the body as text or as an open stream, and a form-encoded POST
 * that returns the body as text. Each helper catches its own exceptions, prints them and returns
 * null instead of throwing, so callers must check for null.
 */
package com.belmevia.sdk.lib.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedList;

import com.belmevia.sdk.lib.util.model.Pair2;

import org.apache.http.HttpVersion;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public final class HttpUtils {
	/**
	 * The ThreadSafeClientConnManager lets several threads share the returned client. Both
	 * timeouts are 10000 ms, and plain and TLS sockets are registered on ports 80 and 443.
	 */
	public static DefaultHttpClient createHttpClient(int connectionTimeout, int socketTimeout) {
	    HttpParams params = new BasicHttpParams();
	    HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
	    HttpProtocolParams.setContentCharset(params, "utf-8");
	    // Turns off Expect: 100-continue so a request body is sent at once rather than after
	    // waiting for an interim server reply.
	    params.setBooleanParameter("http.protocol.expect-continue", false);
	    HttpConnectionParams.setConnectionTimeout(params, 10000);
	    HttpConnectionParams.setSoTimeout(params, 10000);
	    SchemeRegistry registry = new SchemeRegistry();
	    registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
	    SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
	    sslSocketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
	    registry.register(new Scheme("https", sslSocketFactory, 443));
	    ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
	    return new DefaultHttpClient(ccm, params);
	}
	
	public static String httpGet(String url) {
		// Uses 30-second connect and read timeouts. Any failure returns null, including error
		// statuses, because getInputStream throws for them.
		return readUrlText(url, 30000, 30000);
	}

	private static String readUrlText(String targetURL, int connectionTimeout, int readTimeout) {
		String res = null;
		try {
			URL url = new URL(targetURL);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(connectionTimeout);
			connection.setReadTimeout(readTimeout);
			connection.setRequestMethod("GET");
			res = StreamUtils.readString(connection.getInputStream());
		} 
		catch (Exception ex) {
			ex.printStackTrace();
		}
		return res;
	}
	
	/**
	 * Returns the live response stream, or null on failure, and the caller must close it. Both the
	 * connect and read timeouts are 10000 ms.
	 */
	public static InputStream openUrlStream(String targetURL, int connectionTimeout, int readTimeout) {
		InputStream res = null;
		try {
			URL url = new URL(targetURL);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setRequestMethod("GET");
			res = connection.getInputStream();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		return res;
	}	
	
	public static String httpPost(String urlstr, LinkedList<Pair2<String, String>> params)
	{
		System.out.println("Url : " + urlstr);
		HttpURLConnection urlc = null;		
		InputStream in = null;
		try 
        {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            PrintStream printstream = new PrintStream(os);
            
            // Each pair is written as &name=value, and only the value is URL-encoded in UTF-8. For
            // example, (a, "x y") appends "&a=x+y". A null name or value is written as the text
            // null.
            for (int i = 0; i < params.size(); i++) 
            {
                String paramStr = "" + params.get(i).first;
                printstream.print("&" + paramStr + "=" + URLEncoder.encode("" + params.get(i).second, "UTF-8"));
            }
            printstream.flush();
            printstream.close();            
            
            URL url = new URL(urlstr);
            urlc = (HttpURLConnection) url.openConnection();
            urlc.setRequestMethod("POST");            
            
            // The length is the byte count of the body buffered above, so the body must be fully
            // built before the connection opens.
            urlc.setRequestProperty("Content-Length", "" + os.size());
            urlc.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            urlc.setDoOutput(true);
            urlc.connect();
            
            OutputStream oos = urlc.getOutputStream();
            oos.write(os.toByteArray());
           	// Any status other than 200, including other 2xx codes, is logged and gives null.
           	if (urlc.getResponseCode() != 200) {
           		System.out.println("Error Response : " + urlc.getResponseCode() + " / " + urlc.getResponseMessage());
           		return null;
           	}
           	in = urlc.getInputStream();         
            return StreamUtils.readString(urlc.getInputStream());
        }	
        catch(Exception ex) 
        {
        	ex.printStackTrace();
        	return null;
        }
        finally {
        	// Runs on every exit, including the early null return, so the response stream is
        	// closed and the connection is dropped.
        	if(null != in)
        		try { in.close(); } catch(IOException ex) { }
        	if(null != urlc)
        		urlc.disconnect();
        }
	}

}
