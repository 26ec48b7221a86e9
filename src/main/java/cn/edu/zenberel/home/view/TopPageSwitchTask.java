/*
 * Timer step for the banner on the picture-news tab. It advances the shared page index and posts
 * an empty message to the fragment's handler.
 */
package cn.edu.zenberel.home.view;

final class TopPageSwitchTask implements Runnable {

	final NewsListFragment fragment;

	TopPageSwitchTask(NewsListFragment newsListFragment) {
		this.fragment = newsListFragment;
	}

	@Override
	public void run() {
		if (this.fragment.getNewsType() == 0) {
			// Wraps around the banner pages: with a pictureNewsCount of 5, index 4 becomes 0.
			this.fragment.topPageIndex = (this.fragment.topPageIndex + 1)
					% this.fragment.pictureNewsCount;
			fragment.handler.obtainMessage().sendToTarget();
		}
	}

}
