package com.pritevik.navi.search;

/**
 * Hands the answer to a download-URL request to the search view's handler: 100 for a failure, 101
 * for a connect timeout, 102 with the body when the server answered.
 */
class AppUrlCallback implements DesktopSearchView.SearchCallback {
	final DesktopSearchView owner;

	AppUrlCallback(DesktopSearchView searchView) {
		owner = searchView;
	}

	public void onFailure(Exception exception) {
		// A failure carries no body.
		owner.mainHandler.sendEmptyMessage(100);
	}

	public void onSuccess(String responseBody) {
		// The response body travels as the message's obj.
		owner.mainHandler.obtainMessage(102, responseBody).sendToTarget();
	}

	public void onParseError(Exception exception) {
		// A parse error sends 101, with no body.
		owner.mainHandler.sendEmptyMessage(101);
	}
}
