/*
 * Tests the comment screens end to end under Robolectric. The first test goes from the main screen
 * to the detail screen, then to the comment list, a reply thread and the composer, posts a reply,
 * and checks that it appears after the thread resumes. The second opens the list and composer
 * directly to check the quoted parent and field validation. The third checks a post with comments
 * closed. Each hop calls next(), which takes the intent the previous activity started, checks its
 * target and sets up that activity. loaded() waits for a row count before any rows are read
 * through row().
 */
package com.valritro.nnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test so the screens below have servers to load from.
        TestSupport.startServers();
    }

    @Test
    public void postCommentsListRepliesAndAReplyShowsAfterReload() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.mainViewPager)).setCurrentItem(2);
        RecyclerView grid = main.findViewById(R.id.mixedGridRecyclerView);
        TestSupport.waitFor(() -> grid.getAdapter().getItemCount() > 0);
        row(grid, 0).performClick();
        DetailActivity detail = next(main, DetailActivity.class).get();
        TextView count = detail.findViewById(R.id.commentCountTextView);
        // The count here is 4, while the list opened from it loads only 2 rows, one of which
        // reports 1 reply.
        TestSupport.waitFor(() -> "4 Comments".equals(count.getText().toString()));

        detail.findViewById(R.id.commentCard).performClick();
        CommentActivity comments = loaded(next(detail, CommentActivity.class), 2).get();
        // A row with no replies labels its button Reply, and a row with replies shows the count
        // instead, so row 1 reads 1 Replies.
        assertEquals("Reply", replyButton(comments, 0).getText().toString());
        assertEquals("1 Replies", replyButton(comments, 1).getText().toString());

        replyButton(comments, 1).performClick();
        // The reply thread is another CommentActivity, and its controller is kept so the screen
        // can be paused and resumed around the post.
        ActivityController<CommentActivity> thread = loaded(next(comments, CommentActivity.class), 1);
        assertEquals("Agreed, best game this year.", body(thread.get(), 0));
        thread.get().findViewById(R.id.writeCommentBtn).performClick();
        AddCommentActivity add = next(thread.get(), AddCommentActivity.class).get();
        // A composer opened from the thread's write button shows no quoted parent, unlike the one
        // opened from a row's reply button in the next test.
        assertEquals(View.GONE, add.findViewById(R.id.quotedCommentLayout).getVisibility());
        fill(add, "Tess", "tess@example.com", "Replay at nine");
        // Pausing before sending lets the later resume drive the reload of the thread, rather than
        // the test rebuilding the screen.
        thread.pause();
        add.findViewById(R.id.sendCommentBtn).performClick();
        TestSupport.waitFor(add::isFinishing);
        assertEquals("Comment posted", ShadowToast.getTextOfLatestToast());

        thread.resume();
        // After resume the thread reloads to 2 rows with the new reply first, so newer replies
        // sort above older ones.
        loaded(thread, 2);
        assertEquals("Replay at nine", body(thread.get(), 0));
        assertEquals("Agreed, best game this year.", body(thread.get(), 1));
    }

    @Test
    public void replyButtonWithoutRepliesOpensComposerThatRefusesEmptyFields() throws Exception {
        // Builds the list directly with post 24 and allow_comments true, skipping the main and
        // detail screens.
        Intent intent = new Intent().putExtra("comment_post", 24).putExtra("allow_comments", true);
        CommentActivity comments = loaded(Robolectric.buildActivity(CommentActivity.class, intent).setup(), 2).get();
        replyButton(comments, 0).performClick();
        Intent open = shadowOf(comments).getNextStartedActivity();
        // Row 0 of post 24 has id 2, which is passed on as the composer's parent, and the post id
        // is carried through unchanged.
        assertEquals(2, open.getIntExtra("arg_parent", 0));
        assertEquals(24, open.getIntExtra("comment_post", 0));
        AddCommentActivity add = Robolectric.buildActivity(AddCommentActivity.class, open).setup().get();
        assertEquals(View.VISIBLE, add.findViewById(R.id.quotedCommentLayout).getVisibility());
        assertEquals("Ben", ((TextView) add.findViewById(R.id.quotedAuthorName)).getText().toString());
        assertEquals("The referee was right.", ((TextView) add.findViewById(R.id.quotedCommentText)).getText().toString());

        // The name is filled, the email is empty and the text is a single space. The checks below
        // expect the whitespace-only text to be rejected like the empty email, while the name
        // passes.
        fill(add, "Tess", "", " ");
        add.findViewById(R.id.sendCommentBtn).performClick();
        // The sleep and the always-true wait give any asynchronous send time to run, so the
        // no-finish and no-toast asserts mean something.
        Thread.sleep(300);
        TestSupport.waitFor(() -> true);
        assertNull(((EditText) add.findViewById(R.id.commentNameEdit)).getError());
        assertNotNull(((EditText) add.findViewById(R.id.commentEmailEdit)).getError());
        assertNotNull(((EditText) add.findViewById(R.id.commentTextEdit)).getError());
        assertFalse(add.isFinishing());
        assertEquals(0, ShadowToast.shownToastCount());

        // Post 23, sent without allow_comments, loads no rows. loaded() is not used here because
        // it requires the empty-state text to be hidden.
        Intent none = new Intent().putExtra("comment_post", 23);
        CommentActivity empty = Robolectric.buildActivity(CommentActivity.class, none).setup().get();
        TestSupport.waitFor(() -> empty.findViewById(R.id.noCommentsText).getVisibility() == View.VISIBLE);
    }

    @Test
    public void closedPostOffersNoComposerButStillOpensReplies() throws Exception {
        // Opens the detail screen by post id 20 alone, so the detail screen sets the
        // allow_comments extra it passes on.
        Intent intent = new Intent().putExtra("ARG_POSTID", 20);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        TextView count = detail.findViewById(R.id.commentCountTextView);
        // The count reads 2 while the list below has 1 row, and that row holds a reply.
        TestSupport.waitFor(() -> "2 Comments".equals(count.getText().toString()));
        detail.findViewById(R.id.commentCard).performClick();
        CommentActivity comments = loaded(next(detail, CommentActivity.class), 1).get();
        // For this post the detail screen passes allow_comments as false, and the list hides its
        // write button.
        assertFalse(comments.getIntent().getBooleanExtra("allow_comments", false));
        assertEquals(View.GONE, comments.findViewById(R.id.writeCommentBtn).getVisibility());

        replyButton(comments, 0).performClick();
        CommentActivity replies = loaded(next(comments, CommentActivity.class), 1).get();
        assertEquals(View.GONE, replies.findViewById(R.id.writeCommentBtn).getVisibility());
        // The single reply has no replies of its own, so its button reads Reply, yet with comments
        // closed tapping it starts nothing.
        assertEquals("Reply", replyButton(replies, 0).getText().toString());
        replyButton(replies, 0).performClick();
        assertNull(shadowOf(replies).getNextStartedActivity());
    }

    /**
     * Reads the intent that from last started, checks that it targets type, and builds that
     * activity through create, start and resume with the same intent. Each started intent is
     * consumed by this read, so calls must follow the click that started it.
     */
    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /**
     * Waits until the comment list holds exactly rows items, then checks the empty-state text is
     * hidden. It returns the same controller so calls can chain.
     */
    private static ActivityController<CommentActivity> loaded(ActivityController<CommentActivity> c, int rows) throws Exception {
        RecyclerView list = c.get().findViewById(R.id.commentRecyclerView);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == rows);
        assertEquals(View.GONE, c.get().findViewById(R.id.noCommentsText).getVisibility());
        return c;
    }

    /**
     * Lays the list out at a fixed 1080 by 1920 so view holders exist. The second pass applies the
     * scroll requested by the first, so the holder at position is bound before it is looked up.
     */
    private static View row(RecyclerView list, int position) {
        for (int i = 0; i < 2; i++) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            list.scrollToPosition(position);
        }
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Button replyButton(Activity comments, int position) {
        return row(comments.findViewById(R.id.commentRecyclerView), position).findViewById(R.id.replyBtn);
    }

    /**
     * Returns the visible comment text of the row at position, laid out and scrolled by row().
     */
    private static String body(Activity comments, int position) {
        View row = row(comments.findViewById(R.id.commentRecyclerView), position);
        return ((TextView) row.findViewById(R.id.commentsBodyTextView)).getText().toString();
    }

    /**
     * Sets the three composer fields exactly as given, so empty strings and spaces reach the
     * validation unchanged.
     */
    private static void fill(Activity add, String name, String email, String text) {
        ((EditText) add.findViewById(R.id.commentNameEdit)).setText(name);
        ((EditText) add.findViewById(R.id.commentEmailEdit)).setText(email);
        ((EditText) add.findViewById(R.id.commentTextEdit)).setText(text);
    }
}
