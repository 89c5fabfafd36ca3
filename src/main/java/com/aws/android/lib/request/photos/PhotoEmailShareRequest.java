package com.aws.android.lib.request.photos;

import com.aws.android.lib.request.RequestListener;

/**
 * Photo will email the photo based on the given params 
 */
public class PhotoEmailShareRequest extends PhotoShareRequest {
	
	/**
	 * PhotoEmailShareRequest constructor.
	 *
	 * @param requestListener the request listener
	 * @param photoId the photo id
	 */
	public PhotoEmailShareRequest(RequestListener requestListener, String photoId) {
		// Fixes the share target to "email"; the subject and body come from the parsed key/value
		// result.
		super(requestListener, "email", photoId);
	}
	
	/**
	 * Gets the subject.
	 *
	 * @return the subject
	 */
	public String getSubject() {
		// Returns null until a share response has been parsed, or when the key is absent.
		return getValueForKey("subject");
	}
	
	/**
	 * Gets the body.
	 *
	 * @return the body
	 */
	public String getBody() {
		return getValueForKey("body");
	}
}
