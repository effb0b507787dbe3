/*
 * Runs one HTTP request off the UI thread, where params[0] is the URL and params[1] picks the
 * mode. "duel_connect" posts an empty form and returns the UTF-8 body of a 200 reply.
 * "app_data_dl" fills resBuffer and readSize with the raw body and returns "0" on success or "-1"
 * on error. An unknown mode, a bad URI or an exception gives the empty string. onPostExecute
 * stores the outcome in result and clears isActive, so isActive marks completion only if the
 * caller set it before execute.
 */
package syronor.hitpoint.valkyriasoul;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class AsyncHttpRequest extends	AsyncTask<String, String, String>	{
	private GMain gMain;
	public String	result;	// ●結果
	public boolean	isActive;
	
	public int readSize;	// ●受信したデータのサイズ（NETWORKING）
	public byte[]	resBuffer;	// ●処理中のゲームデータを入れるバッファ（NETWORKING）

	public AsyncHttpRequest( GMain main ) {
		gMain = main;
	}
	
	@Override
	protected String doInBackground(String... params ) {
		String
			url = "",
			ret = "";	// ●失敗

		try {
			// The round trip through URI only validates the string; a malformed URL ends the task
			// with "".
			url = ( new URI( params[ 0 ] ) ).toString();
		} catch ( URISyntaxException e ) {
			return ret;
		}
		if ( params[ 1 ].equals( "duel_connect" ) ) {
			HttpPost	httpPost;
			httpPost = new HttpPost( url );

			List<NameValuePair> vPostL;
			vPostL = new ArrayList<NameValuePair>();
			
			try {
				httpPost.setEntity( new UrlEncodedFormEntity( vPostL, "UTF-8" ) );
			} catch ( UnsupportedEncodingException e ) {
				return ret;
			}
			DefaultHttpClient	httpClient;
			httpClient = new DefaultHttpClient();
			try {
				// For a status other than 200 the handler returns null, so result can be null
				// rather than "" on this path.
				ret = httpClient.execute( httpPost, new ResponseHandler<String>( ) {
					@Override
					public String handleResponse( HttpResponse response ) throws IOException {
						int				ret;
						String			ret_str = null;
						
						ret = response.getStatusLine().getStatusCode();
						switch ( ret ) {
						case HttpStatus.SC_OK:
							ret_str = EntityUtils.toString( response.getEntity(), HTTP.UTF_8 );
							break;
						}
						return ret_str;
					}
				} );
			} catch ( IOException e ) {
				return ret;
			} catch ( Exception e ) {
				return ret;
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
		} else if ( params[ 1 ].equals( "app_data_dl" ) ) {
			
			DefaultHttpClient	httpClient;
			httpClient = new DefaultHttpClient();
			HttpParams hParams = httpClient.getParams();
			// A 3 s connect timeout and a 15 s read timeout apply only to downloads; the post path
			// keeps the client defaults.
			HttpConnectionParams.setConnectionTimeout(hParams, 3000);
			HttpConnectionParams.setSoTimeout(hParams, 15000);

			HttpGet		httpGet;
			httpGet = new HttpGet( url );

			try {
				ret = httpClient.execute( httpGet, new ResponseHandler<String>( ) {
					@Override
					public String handleResponse( HttpResponse response ) throws ClientProtocolException, IOException {
						int			sCode;
						String		ret_str = "0";
						
						sCode = response.getStatusLine().getStatusCode();
						switch ( sCode ) {
							case HttpStatus.SC_OK :
								InputStream	inS;
								
								inS = response.getEntity().getContent();
								try {
									// getContentLength gives -1 when the length is unknown, such
									// as a chunked reply, which picks the growable-stream branch
									// below.
									int		totalSize = (int)response.getEntity().getContentLength();
									
									// ●totalSize は、サイズ不明時にはマイナスになる
									if ( totalSize < 0 ) {
										ByteArrayOutputStream bOut = new ByteArrayOutputStream();
										byte[] tmp = new byte[ 4096 ];
										int n;
										while ( ( n = inS.read( tmp ) ) != -1 ) {
											bOut.write( tmp, 0, n );
										}
										resBuffer = bOut.toByteArray();
										readSize = resBuffer.length;
									} else {
										// With a known length the buffer is sized exactly and each
										// read asks only for the bytes still missing; e.g.
										// totalSize 10000 read as 4096, 4096 and 1808 ends with
										// readSize 10000.
										resBuffer = new byte[ totalSize ];
										
										readSize = 0;
										int lastDataSize;
										while ( ( lastDataSize = totalSize - readSize ) != 0 ) {
											readSize += inS.read( resBuffer, readSize, lastDataSize );
										}
									}
								} catch (Exception e) {
									// A failed read can leave resBuffer and readSize partly
									// filled; only the "-1" return tells the caller the data is
									// unusable.
									ret_str = "-1";	// ●PassError
								} finally {
									if ( inS != null ) {
										inS.close();
									}
								}

								// isDownloading is cleared for any status reply, before
								// onPostExecute sets result; an exception thrown before any reply
								// skips this and leaves the flag unchanged.
								gMain.gDataDownLoad.isDownloading = false;
								
							break;
							default :
								gMain.gDataDownLoad.isDownloading = false;
								
								ret_str = "-1";
								break;
						}
						return ret_str;
					}
				} );
			}
			catch ( IOException e ) {
				return ret;
			}catch ( Exception e ) {
				return ret;
			}finally {
				httpClient.getConnectionManager().shutdown();
			}
		}
		return ret;
	}
	
	@Override
	protected void onPostExecute(String param) {
		// Called on the UI thread after doInBackground with its return value.
		result = param;
		isActive = false;
		return ;
	}

}
