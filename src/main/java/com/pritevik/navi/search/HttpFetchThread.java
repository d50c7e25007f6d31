/*
 * Thread that makes one HTTP GET with the given User-Agent and reports the result through the
 * callback on this same thread. A 200 response body, decoded as UTF-8, goes to onSuccess. Any
 * other status goes to onFailure(null), a connect timeout goes to onParseError, and every other
 * exception goes to onFailure. Because the callbacks run off the main thread, any UI work they do
 * must be posted to it.
 */
package com.pritevik.navi.search;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

final class HttpFetchThread extends Thread
{
    final String url;
    final String userAgent;
    final DesktopSearchView.SearchCallback callback;

    HttpFetchThread(String url, String userAgent, DesktopSearchView.SearchCallback callback)
    {
    	this.url = url;
    	this.userAgent = userAgent;
    	this.callback = callback;
    }
    
    public void run() {
        DefaultHttpClient httpclient = new DefaultHttpClient();
        
        // Only the connect timeout is set, to 15000 ms (15 s). Reading the response uses the
        // client's default socket timeout.
        httpclient.getParams().setIntParameter("http.connection.timeout", 15000);
        
        // Prepare a request object
        HttpGet httpget = new HttpGet(url); 
        httpget.setHeader("User-Agent", userAgent);

        // Execute the request
        HttpResponse response;
        
        try {
            response = httpclient.execute(httpget);
            // Examine the response status
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

              String responeString = EntityUtils.toString(response.getEntity(), "UTF-8");
              callback.onSuccess(responeString);
                
            } else {
                callback.onFailure(null);
            }
            
        } catch (ConnectTimeoutException e) {
        	// This catch must stay before the Exception catch: ConnectTimeoutException is an
        	// IOException subtype, so the broader clause would otherwise catch it first.
        	callback.onParseError(e);
        } catch (Exception e) {
            callback.onFailure(e);
        }
    }
}
