package belnetor.eurest.modal.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * This class is used for requesting the API when an internetconnection is available
 *
 */
public class NetworkRequest
{
	Context context;
	int numberOfNetworkAttemps = 5;
	Drawable drawable;
	Reader reader;
	String address;

	/**
	 * Default constructor
	 * 
	 * @param context
	 */
	public NetworkRequest(Context context)
	{
		this.context = context;
	}

	// get json representation (from given url) from server via GET request
	/**
	 * This function is used for retrieving the contents of an url.
	 * 
	 * @param address:
	 *        	The link which has to be retrieved.
	 * @return result: A Reader object.
	 */
	public Reader doGetRequest(String address)
	{
		this.address = address;

		Reader result = null;
		if(networkAvailable(numberOfNetworkAttemps))
		{
			if(apiAvailable())
			{
				try
				{
					// retrieve data from webserver
					this.reader = getWebserverResponse(address);
					result = reader;

				}
				catch(Exception e)
				{
				}
			}
		}
		else
			return null;

		return result;
	}

	// get image representation (from given url) from server via GET request
	/**
	 * This function is used for retrieving an image
	 * 
	 * @param address:
	 *        	The link which has to be retrieved.
	 * @return result: A drawable object.
	 */
	public Drawable doImageRequest(String address)
	{
		this.address = address;

		Drawable result = null;
		if(networkAvailable(numberOfNetworkAttemps))
		{
			if(apiAvailable())
			{
				try (InputStream is = (InputStream) new URL(address).getContent())
				{
					this.drawable = Drawable.createFromStream(is, "src name");
					result = drawable;
				}
				catch(Exception e)
				{
				}
			}
		}
		else
			return null;

		return result;
	}

	/**
	 * This function is used for determining if a network connection is available. While
	 * the network is still connecting it retries, up to the given number of tries.
	 * 
	 * @param triesLeft
	 * @return
	 */
	public boolean networkAvailable(int triesLeft)
	{
		boolean available = false;

		if(triesLeft != 0)
		{
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			if(netInfo != null && netInfo.isConnected())
			{
				available = true;
			}
			else if(netInfo != null)
			{
				if(!netInfo.isConnectedOrConnecting() && !netInfo.isAvailable())
				{
					available = false;
				}
				else
					available = networkAvailable(triesLeft - 1);
			}
			else
				available = false;
		}
		return available;
	}

	private boolean apiAvailable()
	{
		// The api counts as available once its host name could be resolved.
		boolean available = false;
		String host;
		int timeout = 500;
		
		try
		{
			host = address.split("/")[2];
			InetAddress.getByName(host).isReachable(timeout);
			available = true;
		}
		catch(Exception e)
		{
		}
		
		return available;
	}

	// get InputStream from given url via GET request
	/**
	 * This function is used for resolving the URL.
	 * 
	 * @param url:
	 * 			The link which has to be retrieved.
	 * @return wr: A Inputstream object.
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	private InputStream retrieveStream(String url) throws ClientProtocolException, IOException
	{
		DefaultHttpClient client = new DefaultHttpClient();
		HttpGet getRequest = new HttpGet(url);

		InputStream result;

		HttpResponse getResponse = client.execute(getRequest);

		// processing responses
		final int statusCode = getResponse.getStatusLine().getStatusCode();

		if(statusCode != HttpStatus.SC_OK)
		{
			Log.w(getClass().getSimpleName(), "Error " + statusCode + " for URL " + url);

			result = null;
		}

		else
		{
			HttpEntity getResponseEntity = getResponse.getEntity();
			result = getResponseEntity.getContent();
		}

		return result;

	}

	// return Reader object associated with json content from webserver
	/**
	 * This function is used for returning a Reader.
	 * 
	 * @param address:
	 * 			The address.
	 * @return result: A reader object.
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	private Reader getWebserverResponse(String address) throws ClientProtocolException, IOException
	{
		InputStream is = retrieveStream(address);

		Reader result = new InputStreamReader(is);

		return result;
	}
}
