/*
 * Loads images into Fresco DraweeViews from remote URLs, local files, assets and resources. Each
 * display method builds an ImageRequest, wraps it in a controller that reuses the view's current
 * controller, and sets that controller on the view. The two remote methods pass the URL through
 * ImageUtils.getFullUrl and set the placeholder first. Most file-based methods first evict the
 * file URI from Fresco's caches, so a file rewritten at the same path is read again. Every display
 * call uses Fresco's static pipeline, so initialize must have run first.
 */
package com.brireno.juyouqu.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.brireno.juyouqu.R;
import com.brireno.log.Logger;
import com.brireno.ui.views.RoundedImageView;

public class FrescoUtils {

	private static final Logger LOG = Logger.getLogger(FrescoUtils.class);

	/**
	 * Drawable resource that setPlaceHolderImage applies to SimpleDraweeViews before a remote
	 * load.
	 */
	private static int PLACE_HOLDER_ID = R.drawable.loading_image_bg;

	private static final int MAX_HEAP_SIZE = (int) Runtime.getRuntime()
			.maxMemory();

	/**
	 * Half the heap limit, truncated to int; a 268435456-byte limit gives 134217728.
	 */
	private static final int MAX_MEMORY_CACHE_SIZE = (int) (MAX_HEAP_SIZE * .5);

	public static void initialize(Context context) {
		// A failure inside Fresco.initialize is logged and swallowed, so the caller continues
		// without an exception.
		try {
			Fresco.initialize(context);
		} catch (Exception e) {
			LOG.e("[Method:initialize]", e);
		}
	}

	public static void displayImage(final String uri, final DraweeView imageView) {
		// The converted URL, not the raw argument, feeds both the request and the controller URI.
		String url = valifyUri(uri);
		setPlaceHolderImage(imageView);
		final ImageRequest imageRequest = ImageRequestBuilder
				.newBuilderWithSource(Uri.parse(url))
				.setProgressiveRenderingEnabled(true).build();

		// setOldController lets Fresco reuse the view's existing controller, and tap-to-retry lets
		// the user restart a failed load by tapping.
		PipelineDraweeControllerBuilder controllerBuilder = Fresco
				.newDraweeControllerBuilder().setUri(url)
				.setTapToRetryEnabled(true)
				.setOldController(imageView.getController());

		// The builder's setUri already made a plain request; setImageRequest afterwards replaces
		// it, so the progressive request is the one used.
		AbstractDraweeController controller = controllerBuilder
				.setImageRequest(imageRequest).setAutoPlayAnimations(false)
				.build();
		imageView.setController(controller);
	}

	/**
	 * Same steps as displayImage, except that animations start as soon as they load.
	 */
	public static void displayGifImage(final String uri, final DraweeView imageView) {
		String url = valifyUri(uri);
		setPlaceHolderImage(imageView);
		final ImageRequest imageRequest = ImageRequestBuilder
				.newBuilderWithSource(Uri.parse(url)).setProgressiveRenderingEnabled(true).build();
		PipelineDraweeControllerBuilder controllerBuilder = Fresco
				.newDraweeControllerBuilder().setUri(url)
				.setTapToRetryEnabled(true)
				.setOldController(imageView.getController());
		AbstractDraweeController controller = controllerBuilder
				.setImageRequest(imageRequest).setAutoPlayAnimations(true)
				.build();
		imageView.setController(controller);
	}

	private static String valifyUri(String uri) {
		return ImageUtils.getFullUrl(uri);
	}

	public static void displayLocalImage(final String filePath, final DraweeView imageView) {
		// Eviction drops any cached copy of this path, so an edited file is decoded again rather
		// than served stale.
		Fresco.getImagePipeline().evictFromCache(Uri.parse("file://" + filePath));
		final ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(
				Uri.parse("file://" + filePath))
				.setAutoRotateEnabled(true).setProgressiveRenderingEnabled(true)
				.setResizeOptions(new ResizeOptions(200, 200)).build();
		AbstractDraweeController controller = Fresco
				.newDraweeControllerBuilder().setUri("file://" + filePath)
				.setTapToRetryEnabled(true)
				.setOldController(imageView.getController())
				.setImageRequest(imageRequest).build();
		imageView.setController(controller);
	}

	public static void displayAssetsImage(final String filePath, final DraweeView imageView) {
		final ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(
				Uri.parse("asset:///" + filePath))
				.setAutoRotateEnabled(true).setProgressiveRenderingEnabled(true)
				.build();
		AbstractDraweeController controller = Fresco
				.newDraweeControllerBuilder()
				.setTapToRetryEnabled(true)
				.setOldController(imageView.getController())
				.setImageRequest(imageRequest).build();
		imageView.setController(controller);
	}

	public static void displayLocalImage(final String filePath,
			final DraweeView imageView, int width, int height) {
		// Defaults to evicting the cached copy before loading.
		displayLocalImage(filePath, imageView, width, height, true);
	}

	public static void displayLocalImage(final String filePath, final DraweeView imageView, int width,
			int height, boolean evictCache
	) {

		if (evictCache) {
			Fresco.getImagePipeline().evictFromCache(Uri.parse("file://" + filePath));
		}
		// Decoding is scaled to the caller's width and height; ImageType.SMALL puts it in Fresco's
		// small-image disk cache, and local thumbnail previews may show first.
		ResizeOptions resizeOptions = new ResizeOptions(width, height);
		final ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(
				Uri.parse("file://" + filePath))
				.setAutoRotateEnabled(true)
				.setProgressiveRenderingEnabled(true)
				.setResizeOptions(resizeOptions)
				.setImageType(ImageRequest.ImageType.SMALL)
				.setLocalThumbnailPreviewsEnabled(true).build();
		AbstractDraweeController controller = Fresco
				.newDraweeControllerBuilder().setUri("file://" + filePath)
				.setTapToRetryEnabled(true)
				.setOldController(imageView.getController())
				.setImageRequest(imageRequest).build();

		imageView.setController(controller);
	}

	public static void displayLocalImageAsCircle(String uri, DraweeView imageView, Drawable placeHolder) {
		// Delegates with CENTER_CROP as the scale type.
		displayLocalImageAsCircle(uri, imageView, placeHolder, ScalingUtils.ScaleType.CENTER_CROP);
	}


	/**
	 * The file URI is evicted from the cache, and the request itself is built from that file URI.
	 * The placeHolder and scaleType arguments are not read here.
	 */
	public static void displayLocalImageAsCircle(final String uri,
												 final DraweeView imageView,
												 final Drawable placeHolder,
												 ScalingUtils.ScaleType scaleType
	) {
		Fresco.getImagePipeline().evictFromCache(Uri.parse("file://" + uri));
		// Unlike the other file loaders, this request has no resize and no autorotation.
		final ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(
				Uri.parse("file://" + uri))
				.setProgressiveRenderingEnabled(true)
				.build();
		AbstractDraweeController controller = Fresco
				.newDraweeControllerBuilder().setUri("file://" + uri)
				.setTapToRetryEnabled(true)
				.setOldController(imageView.getController())
				.setImageRequest(imageRequest).build();
		imageView.setController(controller);
	}

	public static void displayResourceImage(int resourceId, final DraweeView imageView) {
		final ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(
				Uri.parse("res:///" + resourceId))
				.setAutoRotateEnabled(true)
				.setProgressiveRenderingEnabled(true)
				.build();
		AbstractDraweeController controller = Fresco
				.newDraweeControllerBuilder()
				.setUri(Uri.parse("res:///"+resourceId))
				.setTapToRetryEnabled(true)
				.setOldController(imageView.getController())
				.setImageRequest(imageRequest)
				.build();
		imageView.setController(controller);
	}

	/**
	 * Only SimpleDraweeViews get PLACE_HOLDER_ID; RoundedImageView is checked first, so it is left
	 * as it is even if it is also a SimpleDraweeView, and other DraweeView types are untouched.
	 */
	private static void setPlaceHolderImage(DraweeView view) {
		if (view instanceof RoundedImageView) {
			// rounded views keep their own placeholder
		} else if (view instanceof SimpleDraweeView) {
			final GenericDraweeHierarchy hierarchy = ((SimpleDraweeView) view).getHierarchy();
			hierarchy.setPlaceholderImage(PLACE_HOLDER_ID);
			view.setHierarchy(hierarchy);
		}
	}
}
