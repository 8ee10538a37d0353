/*
 * Opens articles by tapping the main tab's banner and checks an article's title, source and video
 * address. It also checks posting and deleting a comment between two logged-in doctors, and
 * refreshes a stale article screen at the end.
 */
package com.melnoren.ydyl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.belsaren.ydyl.InformationActivity;
import com.belsaren.ydyl.dataviews.CommentListView;
import com.belsaren.ydyl.dataviews.InformationBanner;
import com.melnoren.ydyl.activity.LoginActivity;
import com.melnoren.ydyl.activity.YDYLTabbarActivity;

import org.junit.Test;

/**
 * Articles from the main tab's banner, and their comments.
 */
public class ArticlesTest extends AppTestCase {

	/**
	 * Waits until the banner holds both of its pages, taps page 0 or 1, and builds the article
	 * screen from the intent that the tap started.
	 */
	private static InformationActivity openArticle(int page) throws Exception {
		YDYLTabbarActivity tabs = StartTest.launch();
		InformationBanner<?> banner = (InformationBanner<?>) tabs.findViewById(R.id.infoBanner);
		waitFor("the banner", () -> banner.getChildCount() == 2);
		banner.getChildAt(page).performClick();
		InformationActivity article = follow(tabs, InformationActivity.class);
		return article;
	}

	/**
	 * Counts the rows in the comment list's adapter, which the waits below poll after each server
	 * reply.
	 */
	private static int comments(InformationActivity article) {
		return ((CommentListView) article.findViewById(R.id.commentListview)).adapter.getCount();
	}

	@Test
	public void anArticleShowsItsTextAndItsVideosTitleAndAddress() throws Exception {
		InformationActivity article = openArticle(1);
		assertEquals("骨科微创手术示范", ((TextView) article.findViewById(R.id.infoTitleTextView)).getText().toString());
		assertEquals("来源:上海瑞金医院", ((TextView) article.findViewById(R.id.infofromTextView)).getText().toString());
		String player = ((TextView) article.findViewById(R.id.player)).getText().toString();
		assertTrue(player, player.contains("http://video.example/ortho.mp4"));
	}

	@Test
	public void aDoctorPostsAndDeletesHisCommentButNotAnothers() throws Exception {
		InformationActivity loggedOut = openArticle(0);
		type(loggedOut, R.id.commentEdittext, "写得好");
		click(loggedOut, R.id.commentSubmitBtn);
		// While logged out, submitting a comment starts LoginActivity instead of posting.
		assertEquals(LoginActivity.class.getName(), shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());

		logIn("13800000002");
		InformationActivity article = openArticle(0);
		// An empty comment is refused before any request is made, so its toast is read right after
		// the click.
		click(article, R.id.commentSubmitBtn);
		assertEquals("评论不能为空", lastToast());
		type(article, R.id.commentEdittext, "写得好");
		click(article, R.id.commentSubmitBtn);
		waitForToast("评论成功");
		waitFor("the new comment", () -> comments(article) == 1);
		assertFalse(article.findViewById(R.id.noCommentTextView).isShown());

		// A different doctor sees the comment, but tapping it is refused with a toast.
		logIn("13800000001");
		InformationActivity other = openArticle(0);
		waitFor("the comment", () -> comments(other) == 1);
		clickRow((CommentListView) other.findViewById(R.id.commentListview), 0);
		waitForToast("不能删除他人的评论");

		logIn("13800000002");
		InformationActivity mine = openArticle(0);
		waitFor("the comment", () -> comments(mine) == 1);
		clickRow((CommentListView) mine.findViewById(R.id.commentListview), 0);
		waitForToast("删除成功");
		waitFor("no comment", () -> comments(mine) == 0);
		assertShown("暂无评论", mine.findViewById(R.id.noCommentTextView));

		// other was opened before the deletion, so its list still shows one comment until it is
		// pulled down and refetched; a long press on the list view itself returns false.
		CommentListView stale = (CommentListView) other.findViewById(R.id.commentListview);
		assertFalse("a long press on the list itself deletes nothing", stale.performLongClick());
		pull(stale, false);
		waitFor("the other screen's list pulled again", () -> comments(other) == 0);
	}
}
