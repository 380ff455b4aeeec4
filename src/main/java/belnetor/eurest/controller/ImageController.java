/*
 * Loads remote images into views through the shared Universal Image Loader. The constructor
 * configures the loader singleton and the display options once, and getImage turns a stored image
 * path into a full address with ApiAddress before handing it to the loader.
 */
package belnetor.eurest.controller;

import android.content.Context;
import android.widget.ImageView;

import belnetor.eurest.R;
import belnetor.eurest.modal.helper.ApiAddress;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class ImageController {
	private ImageView imageView;
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	/**
	 * Each new controller calls init on the same singleton loader, so only the first configuration
	 * takes effect in that library.
	 */
	public ImageController( Context context ){
		this.context = context;
		imageLoader = ImageLoader.getInstance();		
		
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this.context).build();
		imageLoader.init(config);	
		// Images show a placeholder while loading, are cached in memory and on disc, and are drawn
		// with a corner radius of 0, so they are not visibly rounded.
		options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.img_placeholder)
			.cacheInMemory()
			.cacheOnDisc()
			.displayer(new RoundedBitmapDisplayer(0))
			.build();
	}
	
	public void getImage( String imgURL, ImageView imageView) {
		// Null or empty paths are ignored, so the view keeps whatever it showed before.
		if( imgURL != null && !imgURL.equals("") ){
			imgURL = ApiAddress.imageAddress( imgURL );
			imageLoader.displayImage(imgURL, imageView, options);
		}
	}
}
