/*
 * Wraps Glide to load images from a URL string, a resource id or a Uri into an ImageView. Every
 * overload caches all variants on disk and tags the request with the fixed StringSignature
 * "jobnew". The overloads differ mainly in the error drawable they set. The disPlayimageAvder
 * group falls back to the head placeholder, and the disPlayimageOther group to the loading photo
 * or to a hidden view. disPlayimageDrawable and disPlayImageDrawable let the caller pick the
 * drawable.
 */
package com.dalteza.utils;

import android.content.Context;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.StringSignature;
import com.bumptech.glide.util.Util;
import com.dalteza.DeleteData;
import com.dalteza.R;

public class GlideUtils {
	public  static  void disPlayimageAvder(FragmentActivity activity, String url, ImageView imageView){
		// URLs rejected by TextUtil.isValidate are swapped for an empty string before they reach
		// load.
		if(!TextUtil.isValidate(url))
			url="";
		// The signature is the same constant on every call, so it never makes a cached image stale
		// for a given URL.
		Glide.with(activity).load(url).signature(new StringSignature("jobnew")).error(R.drawable.ic_image_head).diskCacheStrategy(DiskCacheStrategy.ALL).
				into(imageView);
	}
	public  static  void disPlayimageAvder(FragmentActivity activity, int uri, ImageView imageView){
			Glide.with(activity).load(uri).signature(new StringSignature("jobnew")).error(R.drawable.ic_image_head).diskCacheStrategy(DiskCacheStrategy.ALL).
				into(imageView);
	}
	public  static  void disPlayimageAvder(FragmentActivity activity, Uri uri, ImageView imageView){
		Glide.with(activity).load(uri).signature(new StringSignature("jobnew")).error(R.drawable.ic_image_head).diskCacheStrategy(DiskCacheStrategy.ALL).
				into(imageView);
	}

	/**
	 * No error drawable is set here; a failed load is handled only by the listener below.
	 */
	public  static  void disPlayimageOther(FragmentActivity activity, String url, final ImageView imageView, EditText title, final DeleteData mDeleteData, final int position){
		Glide.with(activity).load(url).listener(new RequestListener<String, GlideDrawable>() {
			@Override
			public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
				// 加载失败时隐藏图片
				imageView.setVisibility(View.GONE);
				// Returning false leaves Glide's own failure handling in place after the view is
				// hidden.
				return false;
			}

			@Override
			public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
				// Returning false lets Glide place the loaded drawable into imageView itself.
				return false;
			}
		}).signature(new StringSignature("jobnew")).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
	}
	/**
	 * Unlike the other String overloads, url is passed to load without the TextUtil.isValidate
	 * check.
	 */
	public  static  void disPlayimageOther(FragmentActivity activity, String url, ImageView imageView){

		Glide.with(activity).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.loadingphoto).signature(new StringSignature("jobnew")).
				diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
	}

	public  static  void disPlayimageOther(FragmentActivity activity, int uri, ImageView imageView){
		Glide.with(activity).load(uri).signature(new StringSignature("jobnew")).error(R.drawable.loadingphoto).diskCacheStrategy(DiskCacheStrategy.ALL).
				into(imageView);
	}
	public  static  void disPlayimageOther(FragmentActivity activity, Uri uri, ImageView imageView){
		Glide.with(activity).load(uri).signature(new StringSignature("jobnew")).error(R.drawable.loadingphoto).diskCacheStrategy(DiskCacheStrategy.ALL).
				into(imageView);
	}

	/**
	 * Same as disPlayimageAvder but with the error drawable chosen by the caller through
	 * uridrawable.
	 */
	public  static  void disPlayimageDrawable(FragmentActivity activity, String url, ImageView imageView,int uridrawable){
		if(!TextUtil.isValidate(url))
			url="";
		Glide.with(activity).load(url).signature(new StringSignature("jobnew")).error(uridrawable).diskCacheStrategy(DiskCacheStrategy.ALL).
				into(imageView);
	}
	public  static  void disPlayimageDrawable(FragmentActivity activity, int uri, ImageView imageView,int uridrawable){
		Glide.with(activity).load(uri).signature(new StringSignature("jobnew")).error(uridrawable).diskCacheStrategy(DiskCacheStrategy.ALL).
				into(imageView);
	}
	public  static  void disPlayimageDrawable(FragmentActivity activity, Uri uri, ImageView imageView,int uridrawable){
		Glide.with(activity).load(uri).signature(new StringSignature("jobnew")).error(uridrawable).diskCacheStrategy(DiskCacheStrategy.ALL).
				into(imageView);
	}
	public static void disPlayImageDrawable(Context context, String url, ImageView imageView,int drawa){
		// When called off the main thread the method does nothing, so no image is loaded and no
		// error drawable is shown.
		if (Util.isOnMainThread()) {//主线程中
			if(!TextUtil.isValidate(url))
				url="";
			Glide.with(context).load(url).signature(new StringSignature("jobnew")).error(drawa).diskCacheStrategy(DiskCacheStrategy.ALL).
					into(imageView);
		}



	}


}
