/*
 * Shows one post fetched by its ID: the title, date, comment count and featured image, then the
 * HTML body in a WebView, then a child fragment of related posts. The main button expands into
 * three smaller ones: save a screenshot, bookmark the post into the local posts database, and read
 * the post aloud. Each fragment requests its post once, guarded by postRequested. The request
 * comes either in onCreateView, for the first post view created in the app, or from
 * setUserVisibleHint. The loaded post is kept in the post field, and the bookmark, save, speak and
 * comment actions check it for null. Saving goes through the storage-permission check, possibly
 * returning through onRequestPermissionsResult with code 901. It then stacks the captured root
 * view and a hidden meta strip into one JPEG and shares it through a FileProvider URI.
 */
package com.valritro.nnews.fragments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.valritro.nnews.CommentActivity;
import com.valritro.nnews.Config;
import com.valritro.nnews.MainApplication;
import com.valritro.nnews.R;
import com.valritro.nnews.database.PostsDatabase;
import com.valritro.nnews.models.post.Post;
import com.valritro.nnews.network.ApiClient;
import com.valritro.nnews.network.ApiInterface;
import com.valritro.nnews.network.GetPost;
import com.valritro.nnews.webview.CustomWebViewClient;
import com.valritro.nnews.webview.WebAppInterface;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class PostFragment extends Fragment implements TextToSpeech.OnInitListener {

    /**
     * Bundle key that newInstance writes and onCreate reads.
     */
    private static final String ARG_POSTID = "ARG_POSTID";

    private int postId;
    private int commentCount;
    private TextView titleView, dateView;
    private WebView webView;
    private ImageView featuredImage, aboveWebviewImage, belowWebviewImage;
    private ProgressBar progressBar;
    private String postDate;
    private Post post;
    private TextToSpeech tts;

    private LinearLayout relatedPostsLayout;
    private FrameLayout relatedPostsFrame;


    /**
     * Set by whichever path first calls loadPost, so the post is fetched at most once per
     * instance.
     */
    private boolean postRequested;
    private boolean resumed;
    private LinearLayout loadingLayout;

    /**
     * Image sources in page order; the index of each entry matches the imageClicked(i) handler
     * written onto that img, and the same list is passed to the WebView client and the JavaScript
     * bridge.
     */
    private List<String> imageUrls = new ArrayList<>();
    private AdView adView;

    // FAB
    private boolean fabExpanded = false;
    private FloatingActionButton fab, fabSave, fabBookmark, fabSpeak;
    private Animation fabOpenAnim, fabCloseAnim, rotateForwardAnim, rotateBackwardAnim;

    private CardView commentCard;
    private TextView commentCountView;
    private FrameLayout bottomMetaFrame;

    private View rootView;

    /**
     * Stores the ID in the arguments, so it is still there when the system recreates the fragment
     * through the empty constructor.
     */
    public static PostFragment newInstance(int postId){
        PostFragment fragment = new PostFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_POSTID,postId);
        fragment.setArguments(bundle);
        return fragment;
    }

    public PostFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            // With no arguments, postId keeps its default of 0.
            postId = getArguments().getInt(ARG_POSTID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_post, container, false);

        rootView = view;

        relatedPostsFrame = view.findViewById(R.id.relatedPostsFrame);
        relatedPostsLayout = view.findViewById(R.id.relatedPostsLayout);

        bottomMetaFrame = view.findViewById(R.id.bottom_hidden_meta);

        fab = view.findViewById(R.id.fab);
        fabSave = view.findViewById(R.id.fab1);
        fabBookmark = view.findViewById(R.id.fab2);
        fabSpeak = view.findViewById(R.id.fab3);

        commentCountView = view.findViewById(R.id.commentCountTextView);

        aboveWebviewImage = view.findViewById(R.id.aboveWebview);
        belowWebviewImage = view.findViewById(R.id.belowWebview);

        commentCard = view.findViewById(R.id.commentCard);

        // Installs this fragment's toolbar as the activity's action bar, with no title and a
        // custom up arrow; the casts throw a ClassCastException if the host is not an
        // AppCompatActivity.
        Toolbar toolbar = view.findViewById(R.id.toolbarPost);
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("");
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_chevron_left));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Up navigation finishes the whole host activity instead of popping this fragment.
                getActivity().finish();
            }
        });



        titleView = view.findViewById(R.id.postTitleView);
        dateView = view.findViewById(R.id.autorDateView);
        webView = view.findViewById(R.id.postWebView);
        featuredImage = view.findViewById(R.id.postFeatImageView);
        progressBar = view.findViewById(R.id.postProgressBar);
        loadingLayout = view.findViewById(R.id.loadingView);

        // FAB Animation
        fabOpenAnim = AnimationUtils.loadAnimation(getActivity(),
                R.anim.fab_open);
        fabCloseAnim = AnimationUtils.loadAnimation(getActivity(),
                R.anim.fab_close);
        rotateForwardAnim = AnimationUtils.loadAnimation(getActivity(),
                R.anim.rotate_forward);
        rotateBackwardAnim = AnimationUtils.loadAnimation(getActivity(),
                R.anim.rotate_backward);

        // MainApplication.isFirstPostLoaded is read through the class, so it is shared by all
        // instances. Only the first PostFragment whose view is created loads here; every later one
        // waits for setUserVisibleHint.
        if (!MainApplication.isFirstPostLoaded){
            loadPost();
            MainApplication.isFirstPostLoaded=true;
            postRequested = true;
        }


        // The engine starts up asynchronously and reports its result to onInit.
        tts = new TextToSpeech(getActivity(), this);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateFAB();
            }
        });

        fabSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (post!=null) {
                    // The capture runs 1000 ms later on the main thread, after animateFAB below
                    // has already started collapsing the menu.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isStoragePermissionGranted();
                        }
                    }, 1000);
                }else{
                    Toast.makeText(getActivity(), "Post not loaded", Toast.LENGTH_SHORT).show();
                }
                animateFAB();
            }
        });

        fabBookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveToDatabase();
                animateFAB();
            }
        });

        fabSpeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speakPost();
                animateFAB();
            }
        });

        commentCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (post!=null) {
                    Intent intent = new Intent(getActivity(), CommentActivity.class);
                    // allow_comments is only added when the status is exactly "open"; otherwise
                    // the extra is absent.
                    if (post.getComment_status().equals("open"))
                        intent.putExtra("allow_comments", true);
                    intent.putExtra("comment_post", postId);
                    startActivity(intent);
                }
            }
        });
        loadBannerAd(view);
        return view;
    }

    /**
     * Requests a banner ad for the view's adView2 and shows the view straight away, without
     * waiting for the ad to load.
     */
    private void loadBannerAd(View view) {
        adView = view.findViewById(R.id.adView2);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setVisibility(View.VISIBLE);


    }


    /**
     * A GetPost call is made for postId and reports back through the listener. A null post is
     * ignored and an error only shows a toast, so in both cases the loading layout stays visible.
     */
    private void loadPost() {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        GetPost loadPost = new GetPost(apiInterface, getActivity());
        loadPost.setPostId(postId);
        loadPost.setListner(new GetPost.Listner() {
            @Override
            public void onSuccess(Post thispost) {
                if (thispost != null){
                    // post must be set before renderContent, because renderContent ends in
                    // showRelatedPosts, which reads the categories from this field.
                    post = thispost;
                    loadingLayout.setVisibility(View.GONE);
                    bindPostHeader(thispost);
                    renderContent(thispost);
                }
            }

            @Override
            public void onError(String error) {
                Toast.makeText(getActivity(), "Error: " + error, Toast.LENGTH_SHORT).show();
            }
        });
        loadPost.execute();
    }

    /**
     * Loads only when isVisible() is true, which needs the fragment to be added, have its view
     * attached and be shown. The hint must also say visible, and no request may have been made
     * yet. A hint that arrives before that is not saved for later.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisible()) {
            if (isVisibleToUser && !postRequested) {
                loadPost();
                postRequested = true;
            }
        }
    }

    private void renderContent(Post thispost) {

        // Both variants link defaultstyles.css and script.js by relative path; night mode adds an
        // inline style that forces a dark background and white text on every element.
        String head = "";
        if (Config.nightModeOn){
            head = "<link rel=\"stylesheet\" href=\"defaultstyles.css\" ><script src=\"script.js\"></script><style>" +
                    "*{background-color:#33343B;color:#fff!important;}" +
                    "</style>";
        }else {
            head = "<link rel=\"stylesheet\" href=\"defaultstyles.css\" >" +
                    "<script src=\"script.js\"></script>";
        }
        String content = thispost.getContent().getRendered();

        Document doc = Jsoup.parse(head + content);

        Elements imgs = doc.select("img");

        // Writes imageClicked(i) onto each img. With three images, the URLs land at indexes 0, 1
        // and 2, and the handlers are imageClicked(0) to imageClicked(2).
        for (int i = 0; i < imgs.size(); i++) {
            imageUrls.add(imgs.get(i).attr("src"));
            imgs.get(i).attr("onclick","imageClicked(" + i+ ")");
        }

        // Uses an attribute-prefix selector, so only anchors whose href starts with
        // Config.SITE_URL are rewritten; links to other hosts keep their href.
        Elements links = doc.select("a[href^=\"" + Config.SITE_URL + "\"]");
        for (Element link : links) {
                // The address goes in as a JavaScript string, so its backslashes and quotes are escaped.
                link.attr("onclick", "siteUrlClicked(\'" + link.attr("href").replace("\\", "\\\\").replace("\'", "\\\'") + "\')");
                // Each matching link gets an onclick call that passes its escaped href; the href
                // itself becomes "#", so the tap no longer points at the site page directly.
                link.attr("href", "#");
        }

        //Removing duplicate featured image if present
        if (thispost.getBetterFeaturedImage() != null){
            Element ele = doc.selectFirst("img");
            if (ele!=null) {
                // An exact string match between the first img and the featured image source is
                // needed; the URL was already put at index 0 of imageUrls, so removing the element
                // leaves the other handlers' indexes unchanged.
                if (ele.attr("src").equals(thispost.getBetterFeaturedImage().getSourceUrl())) {
                    ele.remove();
                }
            }
        }
        webView.setWebViewClient(new CustomWebViewClient(getActivity(), imageUrls));
        // Exposes WebAppInterface to page scripts as the global object Android.
        webView.addJavascriptInterface(new WebAppInterface(getActivity(), webView, imageUrls), "Android");

        // JavaScript must be on for the onclick handlers written above to run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowContentAccess(true);
        // The asset base URL makes the relative defaultstyles.css and script.js resolve to files
        // in the app's assets folder.
        webView.loadDataWithBaseURL("file:///android_asset/",doc.html() , "text/html", "UTF-8", null);
        webView.setVisibility(View.VISIBLE);
        showRelatedPosts();
    }

    private void bindPostHeader(Post thispost) {
        // Jsoup's text() strips tags and decodes entities from the rendered title.
        titleView.setText(Jsoup.parse(thispost.getTitle().getRendered()).text());
        commentCount = thispost.getCommentCount();
        // A count of 1 uses the singular string; 0, 2 or any other count uses the plural one.
        if(thispost.getCommentCount()==1)
            commentCountView.setText(getString(R.string.comment_count, commentCount));
        else
            commentCountView.setText(getString(R.string.comments_count, commentCount));

        // With no featured image, Glide is given a null URL.
        String imageUrl = thispost.getBetterFeaturedImage() != null ? thispost.getBetterFeaturedImage().getPostThumbnail() : null;
        Glide.with(getActivity())
                .load(imageUrl)
                .into(featuredImage);

        postDate = thispost.getDate();
        // The input is parsed as yyyy-MM-dd'T'HH:mm:ss with no zone and printed as a 12-hour time
        // with an AM/PM marker; if parsing fails, the raw date string is shown instead.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        try {
            Date date = format.parse(thispost.getDate());

            String pattern = "MMM dd, yyyy hh:mm:ss aaa";
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.ENGLISH);
            String output = sdf.format(date);

            dateView.setText(getString(R.string.posted_on_meta, output));
        } catch (ParseException e) {
            e.printStackTrace();
            dateView.setText(getString(R.string.posted_on_meta, thispost.getDate()));
        }
    }

    /**
     * Arrays.toString gives a bracketed list, and the substring strips the brackets: categories 3
     * and 7 give "[3, 7]" and then "3, 7", while an empty list gives "[]" and then "".
     */
    private String getCategoriesString() {
        String categories = Arrays.toString(post.getCategories().toArray(new Integer[post.getCategories().size()]));
        categories = categories.substring(1, categories.length()-1);
        Log.e("Categories", categories + "");
        return categories;
    }

    private void showRelatedPosts() {
        // Asks for 10 related posts, passing the comma-separated category IDs and this post's ID
        // as a string.
        Fragment fragment = RelatedPostsFragment.newInstance(10, getCategoriesString(), postId+"");
        replaceFragment(R.id.relatedPostsFrame, fragment, "relatedPost", null);
        // The section is revealed 2000 ms later whether or not the child fragment has anything to
        // show yet.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                relatedPostsLayout.setVisibility(View.VISIBLE);
            }
        }, 2000);
    }

    /**
     * Toggles the menu. The small buttons are made unclickable when it closes, so they take no
     * taps while hidden; fabExpanded records which animation runs next.
     */
    public void animateFAB(){

        if(fabExpanded){
            fab.startAnimation(rotateBackwardAnim);
            fabSave.startAnimation(fabCloseAnim);
            fabBookmark.startAnimation(fabCloseAnim);
            fabSpeak.startAnimation(fabCloseAnim);
            fabSave.setClickable(false);
            fabBookmark.setClickable(false);
            fabSpeak.setClickable(false);
            fabExpanded = false;
        }
        else{
            fab.startAnimation(rotateForwardAnim);
            fabSave.startAnimation(fabOpenAnim);
            fabBookmark.startAnimation(fabOpenAnim);
            fabSpeak.startAnimation(fabOpenAnim);
            fabSave.setClickable(true);
            fabBookmark.setClickable(true);
            fabSpeak.setClickable(true);
            fabExpanded = true;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Shows the speak, save and share items from the shared action menu.
        inflater.inflate(R.menu.action_menu, menu);
        menu.findItem(R.id.action_speak).setVisible(true);
        menu.findItem(R.id.action_save).setVisible(true);
        menu.findItem(R.id.action_share).setVisible(true);
        super.onCreateOptionsMenu(menu, inflater);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Share and save consume the click; any other item, including action_speak, goes to the
        // superclass.
        int id = item.getItemId();

        if (id == R.id.action_share) {
            Toast.makeText(getActivity(), "Clear call log", Toast.LENGTH_SHORT).show();
            return true;
        } else if (id == R.id.action_save) {
            Toast.makeText(getActivity(), "Calls Icon Click", Toast.LENGTH_SHORT).show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onPause() {
        // Passes the lifecycle on to the WebView; the null check covers a pause before the view
        // was created.
        super.onPause();
        resumed = false;
        if(webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        if(webView != null) {
            webView.onResume();
        }
    }



    /**
     * Acts as a toggle: a second tap while speaking stops playback. QUEUE_FLUSH drops anything
     * queued, and the tag-free body text from Jsoup is what gets spoken.
     */
    private void speakPost() {
        if(tts.isSpeaking()){
            tts.stop();
        }else {
            if (post != null) {
                tts.speak(Jsoup.parse(post.getContent().getRendered()).text(), TextToSpeech.QUEUE_FLUSH, null);
                Toast.makeText(getActivity(), "Initializing the reader...", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * On a successful start the engine is set to the device's default locale; if that language has
     * missing data or is unsupported, only a toast is shown.
     */
    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {

            int result = tts.setLanguage(Locale.getDefault());

            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Toast.makeText(getActivity(),
                        "This Language is not supported: "+Locale.getDefault(), Toast.LENGTH_SHORT).show();
            }

        } else {
            Log.e("TTS", "Initilization Failed!");
        }
    }

    @Override
    public void onDestroy() {

        // Don't forget to shutdown tts!
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }

    /**
     * Uses the child fragment manager, so the inner fragment belongs to this one. It is not put on
     * the back stack, and commitAllowingStateLoss lets the commit run even after state was saved.
     * backStackStateName is not used.
     */
    protected void replaceFragment(@IdRes int containerViewId,
                                   @NonNull Fragment fragment,
                                   @NonNull String fragmentTag,
                                   @Nullable String backStackStateName
    ) {
        getChildFragmentManager()
                .beginTransaction()
                .replace(containerViewId, fragment, fragmentTag)
                .disallowAddToBackStack()
                .commitAllowingStateLoss();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {



        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty result array means the request was interrupted, so nothing is done.
        if (grantResults.length == 0) {
            return;
        }

        // Only the first result is checked; a denial, or any code other than 901, does nothing.
        int permissionCheck = grantResults[0];

        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 901) {
                saveScreenshot();
            }
        }
    }

    private void saveToDatabase() {
        if (post!=null) {
            new addToDatabase().execute(post);
        } else {
            Toast.makeText(getActivity(), "Post not loaded", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Inserts only the first post given; the log prints the argument count, and the toast in
     * onPostExecute runs once the insert has returned.
     */
    public class addToDatabase extends AsyncTask<Post, Integer, Void> {

        @Override
        protected Void doInBackground(Post... posts) {
            if (posts.length>0) {
                PostsDatabase db = PostsDatabase.getAppDatabase(getActivity());
                db.postsDao().insertAll(posts[0]);
                Log.e("PostsDao", "Added " + posts.length +" posts");
            }
            return null;
        }

        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            Toast.makeText(getActivity(), "Saved successfully", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true when the screenshot was taken at once, and false when it waits on the
     * permission dialog, whose answer comes back to onRequestPermissionsResult with code 901.
     * Below API 23 the permission is granted at install, so it captures directly.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                saveScreenshot();
                return true;
            } else {
                // result is delivered to onRequestPermissionsResult of this fragment
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 901);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            saveScreenshot();
            return true;
        }
    }
    private void saveScreenshot() {
        Date now = new Date();
        // The file name is the current time as yyyy-MM-dd_hh-mm-ss plus .jpg, in the root of
        // external storage.
        CharSequence stamp = android.text.format.DateFormat.format("yyyy-MM-dd_hh-mm-ss", now);
        try {
            String path = Environment.getExternalStorageDirectory().toString() + "/"
                    +stamp +".jpg";

            rootView.setDrawingCacheEnabled(true);
            // The cache is copied with createBitmap before it is turned off, because disabling the
            // drawing cache destroys the cached bitmap.
            Bitmap pageBitmap = Bitmap.createBitmap(rootView.getDrawingCache());
            rootView.setDrawingCacheEnabled(false);
            // The meta strip is shown only for its capture and hidden again right after.
            bottomMetaFrame.setVisibility(View.VISIBLE);

            bottomMetaFrame.setDrawingCacheEnabled(true);
            Bitmap metaBitmap = Bitmap.createBitmap(bottomMetaFrame.getDrawingCache());
            bottomMetaFrame.setDrawingCacheEnabled(false);
            bottomMetaFrame.setVisibility(View.GONE);

            final File file = new File(path);
            final FileOutputStream fileOutputStream = new FileOutputStream(file);
            // The page capture sits on top and the meta strip below it; the result is written as a
            // JPEG at quality 100.
            Bitmap screenshot = overlay(pageBitmap,metaBitmap);
            screenshot.compress(Bitmap.CompressFormat.JPEG, 100,
                    fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            shareImage(file);

        }catch (Throwable e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Screenshot failed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stacks bmp2 under bmp1 on a canvas as wide as bmp1. A 1080x1920 page and a 1080x200 strip
     * give 1080x2120, with the strip drawn at y 1920. Anything of bmp2 wider than bmp1 is cut off.
     */
    public static Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight() + bmp2.getHeight(), bmp1.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp1, new Matrix(), null);
        canvas.drawBitmap(bmp2, 0f, bmp1.getHeight(), null);
        return bmOverlay;
    }

    private void shareImage(File thisfile) {

        // The authority is the package name plus ".provider", so it must match the FileProvider
        // declared for the app.
        Uri imageUri = FileProvider.getUriForFile(getContext(), getActivity().getPackageName()+".provider", thisfile);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");

        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, post.getTitle().getRendered());
        // The text is the rendered title, a newline, then the post link; the image goes in as
        // EXTRA_STREAM.
        shareIntent.putExtra(Intent.EXTRA_TEXT, post.getTitle().getRendered() + "\n" + post.getLink());
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        startActivity(Intent.createChooser(shareIntent, "Share post"));
    }
}
