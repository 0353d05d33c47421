/*
 * Builds a vertical feed from a mixed list, giving each item its own kind of row: SectionsItem
 * entries become a carousel, a horizontal strip or a vertical list depending on their type, and
 * Integer entries become an add-content card. getItemViewType maps each item to a view-type code,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder fills it in.
 * Section rows get a freshly built nested HorizontalRecyclerAdapter and the click listener stored
 * by SetOnItemClickListener. onViewRecycled saves a strip's first visible item in scrollPositions,
 * and the next bind at that position restores it. A carousel tap writes the section's post ids
 * into MainApplication.post_id before opening PostViewPagerActivity.
 */
package com.valritro.nnews.adapters;

import android.content.Context;
import android.content.Intent;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valritro.nnews.AddContentActivity;
import com.valritro.nnews.MainApplication;
import com.valritro.nnews.PostListActivity;
import com.valritro.nnews.PostViewPagerActivity;
import com.valritro.nnews.R;
import com.valritro.nnews.models.settings.PostsItem;
import com.valritro.nnews.models.settings.SectionsItem;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ViewListener;

import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class VerticalRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts as false. When true, type-1 strips use the HorizontalRecyclerAdapter constructor that
     * also takes the section title and 3.
     */
    private static  boolean showTitles = false;
    /**
     * Holds SectionsItem and Integer entries side by side. getItemViewType returns 0 for any other
     * object. A null list makes getItemCount report 0.
     */
    private List<Object> items;
    private Context context;
    /**
     * Taken from the parent RecyclerView in onCreateViewHolder and used to build the nested layout
     * managers and the type-7 adapter, so binding depends on an earlier create call having set it.
     */
    private Context viewContext;
    /**
     * Holds only the nested adapter built by the latest bind; each section or category bind
     * replaces it.
     */
    private HorizontalRecyclerAdapter horizontalAdapter;
    private LayoutAnimationController layoutAnimation;
    /**
     * Read at bind time and passed to each nested adapter built for type 1 and type 3 rows.
     */
    private HorizontalRecyclerAdapter.OnItemClickListener onItemClickListener;
    int lastScrollPosition;
    /**
     * Maps an adapter position to the first visible item index of that row's strip. Entries are
     * written in onViewRecycled and read back when a row at the same position is bound.
     */
    private SparseIntArray scrollPositions = new SparseIntArray();

    /**
     * The list is kept by reference, not copied. context loads images, loads animations and starts
     * activities.
     */
    public VerticalRecyclerAdapter(List<Object> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        viewContext = parent.getContext();
        // The codes come from getItemViewType. Codes 1 and 3 share the list_item_vertical layout
        // and SectionHolder, and 4 and 7 share category_container with different holders. Any
        // other code, including 0, falls through to return null.
        switch (viewType) {

            case 1:
                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_vertical, parent, false);
                return new SectionHolder(v1, 1);

            case 3:
                View v3 = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_vertical, parent, false);
                return new SectionHolder(v3, 3);

            case 4:
                View v4 = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_container, parent, false);
                return new CategoryContainerHolder(v4);

            case 5:
                View v5 = LayoutInflater.from(parent.getContext()).inflate(R.layout.carousel_slider, parent, false);
                return new CarouselHolder(v5);

            case 7:
                View v7 = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_container, parent, false);
                return new CategoryListHolder(v7);
            case 9:
                View v9 = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_items, parent, false);
                return new AddItemHolder(v9);

        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast applied to items.get(position) depends on this code, so each branch relies on
        // getItemViewType having given that item this code.
        int viewType = holder.getItemViewType();
        if (viewType == 1) {

            SectionsItem section = (SectionsItem) items.get(position);

            SectionHolder sectionHolder = (SectionHolder) holder;

            sectionHolder.titleView.setText(section.getTitle());

            // The image view is set back to VISIBLE whenever there is an image because a recycled
            // holder may have been hidden by an earlier section that had none. GONE also removes
            // the space the image takes.
            if (section.getImage() != null) {
                sectionHolder.sectionImage.setVisibility(View.VISIBLE);
                Glide.with(context).load(section.getImage()).into(sectionHolder.sectionImage);
            } else {
                sectionHolder.sectionImage.setVisibility(View.GONE);
            }

            sectionHolder.postsRecyclerView.setHasFixedSize(true);
            // A new horizontal LinearLayoutManager and adapter are attached on every bind, so the
            // strip is rebuilt from section.getPosts() each time.
            LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(viewContext);
            horizontalLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            sectionHolder.postsRecyclerView.setLayoutManager(horizontalLayoutManager);
            layoutAnimation = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_from_bottom);
            sectionHolder.postsRecyclerView.setLayoutAnimation(layoutAnimation);

            if(showTitles) {
                horizontalAdapter = new HorizontalRecyclerAdapter(section.getPosts(),section.getTitle(),3,context);
            } else {
                horizontalAdapter = new HorizontalRecyclerAdapter(section.getPosts(),context);
            }
            sectionHolder.postsRecyclerView.setAdapter(horizontalAdapter);
            // The listener is handed over after setAdapter, on the same nested adapter instance
            // that was just attached.
            horizontalAdapter.SetOnItemClickListener(onItemClickListener);
            // Replays the from-bottom layout animation on the strip's next layout pass.
            sectionHolder.postsRecyclerView.scheduleLayoutAnimation();

            // The listener captures this bind's section. Concatenating with "" turns the values
            // into strings: category id 12 becomes "12", and a null title becomes "null".
            sectionHolder.morePostsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(context, PostListActivity.class);
                    i.putExtra("category", section.getCategoryId() + "");
                    i.putExtra("category_name", section.getTitle() + "");
                    context.startActivity(i);
                }
            });
            // A negative category id hides the button and makes it unclickable. INVISIBLE keeps
            // its space, so the row height does not change.
            if(section.getCategoryId() < 0) {
                sectionHolder.morePostsButton.setVisibility(View.INVISIBLE);
                sectionHolder.morePostsButton.setClickable(false);
            } else {
                // A recycled row may have shown a section without a category.
                sectionHolder.morePostsButton.setVisibility(View.VISIBLE);
                sectionHolder.morePostsButton.setClickable(true);
            }

            // Restore the horizontal scroll position saved when this row was recycled
            lastScrollPosition = scrollPositions.get(position, 0);
            // findFirstVisibleItemPosition saves -1 when no child was visible, and this check
            // skips scrolling in that case. An unsaved position reads as 0, so the strip starts at
            // its first item.
            if (lastScrollPosition >= 0) {
                sectionHolder.postsRecyclerView.scrollToPosition(lastScrollPosition);
            }
        } else if(viewType == 3) {

            // Binds like type 1, except that the nested list runs vertically and always uses the
            // title-bearing adapter constructor.
            SectionsItem section = (SectionsItem) items.get(position);

            SectionHolder sectionHolder = (SectionHolder) holder;

            sectionHolder.titleView.setText(section.getTitle());

            if (section.getImage() != null) {
                sectionHolder.sectionImage.setVisibility(View.VISIBLE);
                Glide.with(context).load(section.getImage()).into(sectionHolder.sectionImage);
            } else {
                sectionHolder.sectionImage.setVisibility(View.GONE);
            }

            sectionHolder.postsRecyclerView.setHasFixedSize(true);
            LinearLayoutManager verticalLayoutManager = new LinearLayoutManager(viewContext);
            // The orientation is VERTICAL whichever way showTitles is set.
            if(showTitles) {
                verticalLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            } else {
                verticalLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            }
            sectionHolder.postsRecyclerView.setLayoutManager(verticalLayoutManager);
            layoutAnimation = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_from_bottom);
            sectionHolder.postsRecyclerView.setLayoutAnimation(layoutAnimation);


            horizontalAdapter = new HorizontalRecyclerAdapter(section.getPosts(),section.getTitle(),3,context);

            sectionHolder.postsRecyclerView.setAdapter(horizontalAdapter);
            horizontalAdapter.SetOnItemClickListener(onItemClickListener);
            sectionHolder.postsRecyclerView.scheduleLayoutAnimation();

            sectionHolder.morePostsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(context, PostListActivity.class);
                    i.putExtra("category", section.getCategoryId() + "");
                    i.putExtra("category_name", section.getTitle() + "");
                    context.startActivity(i);
                }
            });
            if(section.getCategoryId() < 0) {
                sectionHolder.morePostsButton.setVisibility(View.INVISIBLE);
                sectionHolder.morePostsButton.setClickable(false);
            } else {
                // A recycled row may have shown a section without a category.
                sectionHolder.morePostsButton.setVisibility(View.VISIBLE);
                sectionHolder.morePostsButton.setClickable(true);
            }

            // onViewRecycled saves scroll state only for type-1 holders, so this lookup returns 0
            // unless a type-1 row at the same position saved a value.
            lastScrollPosition = scrollPositions.get(position, 0);
            if (lastScrollPosition >= 0) {
                sectionHolder.postsRecyclerView.scrollToPosition(lastScrollPosition);
            }
        } else if(viewType == 5) {

            // final so that the page listener and click listener below can capture it.
            final SectionsItem section = (SectionsItem) items.get(position);

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            CarouselHolder carouselHolder = (CarouselHolder) holder;
            // With an empty post list the carousel's page count and view listener are not set
            // during this bind.
            if (section.getPosts().size() > 0) {
                carouselHolder.carouselView.setPageCount(section.getPosts().size());

                carouselHolder.carouselView.setViewListener(new ViewListener() {
                    @Override
                    public View setViewForPosition(final int itemPosition) {

                        // CarouselView calls this for each page from 0 to page count minus 1,
                        // which is the size of section.getPosts() set just above.
                        PostsItem post = section.getPosts().get(itemPosition);
                        // Inflated with a null parent, so the page view is created unattached and
                        // the carousel adds it itself.
                        View view = inflater.inflate(R.layout.slider_item_layout, null);
                        ImageView sliderImageView = view.findViewById(R.id.sliderImageView);
                        TextView titleView = view.findViewById(R.id.sliderTitleView);
                        TextView categoryTitle = view.findViewById(R.id.sliderCategoryTitle);
                        if (post.getImg() != null) {
                            Glide.with(context).load(post.getImg()).into(sliderImageView);
                        } else {
                            // A post without an image gets a colour resource loaded into the
                            // slider image, so the page never shows an empty image view.
                            Glide.with(context).load(R.color.md_red_200).into(sliderImageView);
                        }

                        // Strips tags and decodes entities before display, e.g. "Tom &amp;
                        // <b>Jerry</b>" becomes "Tom & Jerry".
                        Document sliderDoc = Jsoup.parse(post.getTitle());
                        titleView.setText(sliderDoc.text());

                        // A null section title hides the category label. A non-null one is parsed
                        // like the post title to plain text.
                        if (section.getTitle() != null) {
                            Document sliderCatTitle = Jsoup.parse(section.getTitle());
                            categoryTitle.setText(sliderCatTitle.text());
                        } else {
                            categoryTitle.setVisibility(View.GONE);
                        }


                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The ids are written before startActivity so that the "index"
                                // extra lines up with them: tapping the third page sends index 2,
                                // which is the third id in post_id.
                                savePostIds(section.getPosts());
                                Intent i = new Intent(context, PostViewPagerActivity.class);
                                i.putExtra("index", itemPosition);
                                context.startActivity(i);
                            }
                        });


                        return view;
                    }
                });
            }

        } else if(viewType == 7) {
            // Type-7 rows get a vertical nested list whose adapter is built with a null list, the
            // parent context and mode 7.
            CategoryListHolder categoryListHolder = (CategoryListHolder) holder;
            categoryListHolder.categoryList.setHasFixedSize(true);
            LinearLayoutManager verticalLayoutManager = new LinearLayoutManager(viewContext);
            verticalLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            categoryListHolder.categoryList.setLayoutManager(verticalLayoutManager);


            horizontalAdapter = new HorizontalRecyclerAdapter(null,viewContext, 7);
            categoryListHolder.categoryList.setAdapter(horizontalAdapter);
            categoryListHolder.categoryList.scheduleLayoutAnimation();
        } else if(viewType == 9) {
            // The add-content card only opens AddContentActivity; it carries no data from the
            // item.
            AddItemHolder addItemHolder = (AddItemHolder) holder;
            addItemHolder.addItemCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(context, AddContentActivity.class);
                    context.startActivity(i);
                }
            });
        }
    }

    /**
     * Clears the shared static list and then appends ids in post order, so index i in post_id is
     * post i of the section. Each carousel tap replaces the whole list.
     */
    private void savePostIds(List<PostsItem> posts) {
        MainApplication.post_id.clear();
        for(PostsItem item : posts) {
            MainApplication.post_id.add(item.getId());
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {

        // Only type 9 and type 1 holders reach super. Type 1 also stores where its strip was
        // scrolled before the holder is reused.
        int viewType = holder.getItemViewType();

        switch (viewType) {
            case 9 :
                super.onViewRecycled(holder);
                break;
            case 1 :
                // getAdapterPosition returns -1 (NO_POSITION) when the item has already left the
                // adapter. The entry is then stored under key -1, which no bind asks for.
                int position = holder.getAdapterPosition();
                SectionHolder sectionHolder = (SectionHolder) holder;
                LinearLayoutManager layoutManager = (LinearLayoutManager) sectionHolder.postsRecyclerView.getLayoutManager();
                int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                scrollPositions.put(position, firstVisiblePosition);
                super.onViewRecycled(holder);
                break;
        }
    }

    /**
     * Section type 1 maps to 5 (carousel), type 2 to 3 (vertical list), and any other type to 1
     * (horizontal strip). An Integer maps to 9 (add card), and anything else to 0. For example, a
     * SectionsItem of type 2 gives 3.
     */
    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        if (item instanceof SectionsItem) {
            SectionsItem sectionsItem = (SectionsItem) item;
            if (sectionsItem.getType() == 1) {
                return 5;
            } else if (sectionsItem.getType() == 2) {
                return 3;
            } else {
                return 1;
            }
        }
        if (item instanceof Integer) {
            return 9;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return (items == null)?0:items.size();
    }

    /**
     * Looks up the views of list_item_vertical once, when the holder is created, so binding only
     * sets data.
     */
    private class SectionHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private ImageView sectionImage;
        private RecyclerView postsRecyclerView;
        private CardView morePostsContainer;
        private Button morePostsButton;

        public SectionHolder(View itemView, int type) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            sectionImage = itemView.findViewById(R.id.image_section);
            postsRecyclerView = itemView.findViewById(R.id.recyclerViewCell);
            morePostsButton = itemView.findViewById(R.id.morePosts);
            morePostsContainer = itemView.findViewById(R.id.morePostsBtnContainer);

        }
    }


    /**
     * Holds the CarouselView from carousel_slider for code 5 rows.
     */
    private class CarouselHolder extends RecyclerView.ViewHolder {

        private CarouselView carouselView;

        public CarouselHolder(View itemView) {
            super(itemView);
            carouselView = itemView.findViewById(R.id.carouselView);
        }

    }

    /**
     * Holds the category list RecyclerView inflated from category_container for code 4 rows.
     */
    private class CategoryContainerHolder extends RecyclerView.ViewHolder {
        RecyclerView categoryList;
        public CategoryContainerHolder(@NonNull View itemView) {
            super(itemView);
            categoryList = itemView.findViewById(R.id.catListRecyclerView);
        }
    }

    /**
     * Holds the same catListRecyclerView id as CategoryContainerHolder, but is used for code 7
     * rows, which the bind method fills in.
     */
    private class CategoryListHolder extends RecyclerView.ViewHolder {
        RecyclerView categoryList;
        public CategoryListHolder(View itemView) {
            super(itemView);
            categoryList = itemView.findViewById(R.id.catListRecyclerView);
        }
    }

    /**
     * Holds the card in add_items that opens AddContentActivity for code 9 rows.
     */
    private class AddItemHolder extends RecyclerView.ViewHolder {
        private CardView addItemCard;

        public AddItemHolder(View itemView) {
            super(itemView);
            addItemCard = itemView.findViewById(R.id.add_item_card);
        }
    }

    /**
     * Only stores the listener. Rows already bound keep the listener they were given until they
     * are bound again.
     */
    public void SetOnItemClickListener(HorizontalRecyclerAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
