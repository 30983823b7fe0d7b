/*
 * Shared OkHttp media types for JPEG and WebP bodies, parsed once when the class loads.
 */
package io.solrizo.video.chat.android.data;

import com.squareup.okhttp.MediaType;

public class MediaTypes {
	public static final MediaType jpegType = MediaType.parse("image/jpeg");
	public static final MediaType webpType = MediaType.parse("image/webp");
}
