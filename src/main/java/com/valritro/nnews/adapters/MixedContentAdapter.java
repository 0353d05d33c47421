/*
 * Builds one section card of a FastAdapter feed from either a SectionsItem or a Sections record.
 * viewType 0 inflates an "add content" card that opens AddContentActivity. Every other viewType
 * inflates a header with a title, an image and a "more" button, then fills contentContainer with
 * either an embedded RelatedPostsFragment or, for type 5, a carousel of the section's posts. The
 * item's fields are read back by its ViewHolder in bindView, and unbindView undoes what bindView
 * attached. The context is cast to FragmentActivity for fragment work, so it must be one.
 */
package com.valritro.nnews.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.valritro.nnews.AddContentActivity;
import com.valritro.nnews.DetailActivity;
import com.valritro.nnews.PostListActivity;
import com.valritro.nnews.R;
import com.valritro.nnews.fragments.RelatedPostsFragment;
import com.valritro.nnews.models.category.Sections;
import com.valritro.nnews.models.settings.SectionsItem;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ViewListener;

import java.util.List;

import org.jsoup.Jsoup;

public class MixedContentAdapter extends AbstractItem<MixedContentAdapter, MixedContentAdapter.ViewHolder> {

    /**
     * Set only by the first constructor; when it is null, bindView falls back to the Sections
     * record.
     */
    SectionsItem sectionsItem;
    /**
     * Set only by the second constructor and read only when sectionsItem is null.
     */
    Sections sections;
    Context context;
    /**
     * 0 selects the add-content card; 1 to 4 embed a RelatedPostsFragment; 5 builds a carousel;
     * any other non-zero value only fills the header.
     */
    int viewType;
    /**
     * View id given to the FrameLayout that hosts the embedded fragment, and the id unbindView
     * later looks up to remove it.
     */
    int containerId;

    public MixedContentAdapter(SectionsItem sectionsItem, Context context, int viewType, int containerId) {
        this.sectionsItem = sectionsItem;
        this.context = context;
        this.viewType = viewType;
        this.containerId = containerId;
    }

    public MixedContentAdapter(Sections sections, Context context, int viewType, int containerId) {
        this.sections = sections;
        this.context = context;
        this.viewType = viewType;
        this.containerId = containerId;
    }


    @NonNull
    @Override
    public ViewHolder getViewHolder(@NonNull View view) {
        // The holder picks which child views to look up from viewType, so it must match the layout
        // chosen in getLayoutRes.
        return new ViewHolder(view, viewType);
    }

    @Override
    public int getType() {
        // Every non-zero viewType shares one type id, so RecyclerView may recycle a holder across
        // types 1 to 5; unbindView's cleanup is what keeps that reuse correct.
        if (viewType == 0) {
            return R.id.add_items;
        } else if (viewType == 1) {
            return R.id.item_type_2;
        } else {
            return R.id.item_type_2;
        }
    }

    @Override
    public int getLayoutRes() {
        // Type 0 gets its own layout; all other types share items_container_2, which holds the
        // title, image, more button and content container.
        if (viewType == 0) {
            return R.layout.add_items;
        } else if (viewType == 1) {
            return R.layout.items_container_2;
        } else {
            return R.layout.items_container_2;
        }
    }


    public static class ViewHolder extends FastAdapter.ViewHolder<MixedContentAdapter> {

        CardView addItemCard;
        LinearLayout contentContainer;
        ImageView imageView;
        TextView titleView;
        Button moreButton;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            // Only the fields for this holder's layout are looked up; the others stay null, which
            // unbindView relies on to tell the two kinds apart.
            if (viewType != 0) {
                contentContainer = itemView.findViewById(R.id.content_container);
                titleView = itemView.findViewById(R.id.title);
                imageView = itemView.findViewById(R.id.image_section);
                moreButton = itemView.findViewById(R.id.morePosts);
            } else {
                addItemCard = itemView.findViewById(R.id.add_item_card);
            }
        }


        @Override
        public void bindView(final MixedContentAdapter adapter, List<Object> list) {
            if (adapter.viewType != 0) {
                // A SectionsItem takes priority; the Sections branch below is used only when the
                // item was built with the second constructor.
                if (adapter.sectionsItem != null) {
                    titleView.setText(adapter.sectionsItem.getTitle());
                    Glide.with(adapter.context).load(adapter.sectionsItem.getImage()).into(imageView);
                    moreButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent postList = new Intent(adapter.context, PostListActivity.class);
                            // The category id goes in as a number here, while the Sections branch
                            // puts it in as a String, so PostListActivity receives either form.
                            postList.putExtra("category", adapter.sectionsItem.getCategoryId());
                            postList.putExtra("category_name", "" + adapter.sectionsItem.getTitle());
                            adapter.context.startActivity(postList);
                        }
                    });
                    // The button shows only for a real (positive) category id.
                    moreButton.setVisibility(adapter.sectionsItem.getCategoryId() > 0 ? View.VISIBLE : View.GONE);
                    // Types 1 to 4 all build the same fragment: postCount posts of this category,
                    // with the id passed as a String.
                    if (adapter.viewType == 1) {
                        RelatedPostsFragment relatedPostsFragment = RelatedPostsFragment.newInstance(adapter.sectionsItem.getPostCount(), adapter.sectionsItem.getCategoryId() + "", null);
                        addFragment(relatedPostsFragment, adapter.context, adapter.containerId);
                    } else if (adapter.viewType == 2) {
                        RelatedPostsFragment relatedPostsFragment = RelatedPostsFragment.newInstance(adapter.sectionsItem.getPostCount(), adapter.sectionsItem.getCategoryId() + "", null);
                        addFragment(relatedPostsFragment, adapter.context, adapter.containerId);
                    } else if (adapter.viewType == 3) {
                        RelatedPostsFragment relatedPostsFragment = RelatedPostsFragment.newInstance(adapter.sectionsItem.getPostCount(), adapter.sectionsItem.getCategoryId() + "", null);
                        addFragment(relatedPostsFragment, adapter.context, adapter.containerId);
                    } else if (adapter.viewType == 4) {
                        RelatedPostsFragment relatedPostsFragment = RelatedPostsFragment.newInstance(adapter.sectionsItem.getPostCount(), adapter.sectionsItem.getCategoryId() + "", null);
                        addFragment(relatedPostsFragment, adapter.context, adapter.containerId);
                    } else if (adapter.viewType == 5) {
                        // The slider is inflated with no parent and added to contentContainer at
                        // the end, after its page listener is set.
                        View slider = View.inflate(adapter.context, R.layout.carousel_slider, null);
                        CarouselView carouselView = slider.findViewById(R.id.carouselView);
                        // Page positions run from 0 to postCount - 1 and index getPosts()
                        // directly, so the posts list needs at least postCount entries or a page
                        // will throw.
                        carouselView.setPageCount(adapter.sectionsItem.getPostCount());
                        carouselView.setViewListener(new ViewListener() {
                            @Override
                            public View setViewForPosition(final int position) {
                                View customView = View.inflate(adapter.context, R.layout.slider_item_layout, null);
                                ImageView imageView = customView.findViewById(R.id.sliderImageView);
                                TextView titleTextView = customView.findViewById(R.id.sliderTitleView);
                                TextView categoryTextView = customView.findViewById(R.id.sliderCategoryTitle);
                                categoryTextView.setVisibility(View.GONE);
                                // Jsoup reduces an HTML title to plain text, so markup and
                                // entities are not shown literally.
                                titleTextView.setText(Jsoup.parse(adapter.sectionsItem.getPosts().get(position).getTitle()).text());
                                Glide.with(adapter.context).load(adapter.sectionsItem.getPosts().get(position).getImg()).into(imageView);
                                customView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        openPostDetail(adapter.context, adapter.sectionsItem.getPosts().get(position).getImg(), adapter.sectionsItem.getPosts().get(position).getId(), adapter.sectionsItem.getPosts().get(position).getTitle());
                                    }
                                });

                                return customView;
                            }
                        });
                        contentContainer.addView(slider);
                    }
                } else {
                    // Sections records carry no image, so the image view is hidden instead of
                    // loaded.
                    titleView.setText(adapter.sections.getName());
                    imageView.setVisibility(View.GONE);
                    moreButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent postList = new Intent(adapter.context, PostListActivity.class);
                            postList.putExtra("category", adapter.sections.getId() + "");
                            postList.putExtra("category_name", "" + adapter.sections.getName());
                            adapter.context.startActivity(postList);
                        }
                    });
                    // The Sections path has no post count, so it always asks for 10 posts.
                    RelatedPostsFragment relatedPostsFragment = RelatedPostsFragment.newInstance(10, adapter.sections.getId() + "", null);
                    addFragment(relatedPostsFragment, adapter.context, adapter.containerId);
                }
            } else {
                addItemCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(adapter.context, AddContentActivity.class);
                        adapter.context.startActivity(intent);
                    }
                });
            }
        }




        @Override
        public void unbindView(MixedContentAdapter adapter) {
            // Removes what bindView added, so a recycled holder shows only its next section.
            if (contentContainer != null) {
                // Only content-style holders have a contentContainer; the add-content card has
                // nothing to tear down.
                FragmentManager fragmentManager = ((FragmentActivity) adapter.context).getSupportFragmentManager();
                Fragment shown = fragmentManager.findFragmentById(adapter.containerId);
                if (shown != null) {
                    // commitAllowingStateLoss lets the removal go through even after the activity
                    // has saved its state, where commit() would throw.
                    fragmentManager.beginTransaction().remove(shown).commitAllowingStateLoss();
                }
                // This also drops the FrameLayout or carousel that bindView added; without it each
                // rebind would stack another child.
                contentContainer.removeAllViews();
            }
        }

        /**
         * Opens DetailActivity for one carousel post; ARG_IMAGE is added only when an image URL
         * exists.
         */
        private void openPostDetail(Context context, String url, int postId, String title) {
            Intent intent = new Intent(context, DetailActivity.class);
            intent.putExtra("ARG_POSTID", postId);
            if (url != null) {
                intent.putExtra("ARG_IMAGE", url);
            }
            intent.putExtra("ARG_TITLE", title);
            context.startActivity(intent);
        }

        /**
         * Makes a fresh frame with the item's containerId on every bind, attaches it, then places
         * the fragment into it by that id.
         */
        void addFragment(Fragment relatedPostsFragment, Context context, int containerId) {
            FrameLayout frameLayout = new FrameLayout(context);
            frameLayout.setLayoutParams(
                    new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT
                    )
            );
            // The transaction finds its container by this id in the activity's views, so sections
            // shown together need different containerIds, or fragments can land in the wrong
            // frame.
            frameLayout.setId(containerId);
            // The frame is attached before the commit, so the view exists when the fragment
            // manager later runs the asynchronous transaction.
            contentContainer.addView(frameLayout);
            FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(frameLayout.getId(), relatedPostsFragment);
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            // Kept off the back stack, so Back leaves the screen instead of removing a section.
            fragmentTransaction.disallowAddToBackStack();
            fragmentTransaction.commit();
        }
    }
}
