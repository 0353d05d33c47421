/*
 * Builds the user's list of sections from the site's categories and stores it. onCreate pages
 * through the categories ordered by id, one request per page, adding each page to categories until
 * the last page the server reports. LoadSectionsTask then turns them into Sections rows, carries
 * over the enabled flag of rows already saved, and fills the list. The save button runs
 * SaveSectionsTask, which writes the rows in the background and then closes the screen.
 */
package com.valritro.nnews;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import com.valritro.nnews.adapters.CategoryItemAdapter;
import com.valritro.nnews.database.CategoryDatabase;
import com.valritro.nnews.models.category.Category;
import com.valritro.nnews.models.category.Sections;
import com.valritro.nnews.network.ApiClient;
import com.valritro.nnews.network.ApiInterface;
import com.valritro.nnews.network.GetCategories;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user choose the sections shown under the site's sections: the site's categories, each
 * with an on/off switch, saved in the sections table.
 */
public class AddContentActivity extends AppCompatActivity {
    private FastItemAdapter<CategoryItemAdapter> adapter = new FastItemAdapter<>();
    private List<Category> categories = new ArrayList<>();
    /**
     * Stays empty until LoadSectionsTask finishes, and it is what the save button writes.
     */
    private List<Sections> sections = new ArrayList<>();
    private GetCategories categoriesRequest;
    /**
     * One-based page of the categories request, advanced by the listener before each further
     * request.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_content);
        Toolbar toolbar = findViewById(R.id.addContentToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.my_sections);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_chevron_left));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        RecyclerView recyclerView = findViewById(R.id.sectionsRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        findViewById(R.id.saveSectionsBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SaveSectionsTask().execute();
            }
        });

        categoriesRequest = new GetCategories(ApiClient.getClient().create(ApiInterface.class), this);
        categoriesRequest.setListner(new GetCategories.Listner() {
            @Override
            public void onSuccessful(List<Category> result, int totalPages) {
                categories.addAll(result);
                // With totalPages 3, pages 1 and 2 each ask for the next page and page 3 starts
                // loading the saved sections. The list is built only once all categories are in.
                if (page < totalPages) {
                    page++;
                    loadPage();
                } else {
                    new LoadSectionsTask().execute();
                }
            }

            @Override
            public void onError(String errorMessage) {
                // An error stops the paging; the pages already added stay in categories, but no
                // list is shown.
                Toast.makeText(AddContentActivity.this, "Failed " + errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
        loadPage();
    }

    /**
     * The same request object serves every page, with only the page number changed.
     */
    private void loadPage() {
        categoriesRequest.setPage(page);
        categoriesRequest.setOrderBy("id");
        categoriesRequest.execute();
    }

    /**
     * Makes one section a category, keeping the enabled flag of a section saved before.
     */
    private class LoadSectionsTask extends AsyncTask<Void, Void, List<Sections>> {
        @Override
        protected List<Sections> doInBackground(Void... voids) {
            List<Sections> saved = CategoryDatabase.getAppDatabase(getApplicationContext()).categoryDao().getAllSections();
            List<Sections> result = new ArrayList<>();
            for (int i = 0; i < categories.size(); i++) {
                Sections section = new Sections();
                section.setId(categories.get(i).getId());
                section.setName(categories.get(i).getName());
                // The order is the category's position in the id-ordered list, so section 0 is the
                // category with the lowest id.
                section.setOrder(i);
                // A category with no saved row keeps the default enabled value of a new Sections.
                // A saved row whose category no longer comes back is not carried into the result.
                for (Sections old : saved) {
                    if (old.getId() == section.getId()) {
                        section.setEnabled(old.isEnabled());
                    }
                }
                result.add(section);
            }
            return result;
        }

        @Override
        protected void onPostExecute(List<Sections> result) {
            // Replacing the field here, on the main thread, hands the same objects given to the
            // list items to SaveSectionsTask.
            sections = result;
            for (Sections section : result) {
                adapter.add(new CategoryItemAdapter(section, AddContentActivity.this));
            }
        }
    }

    private class SaveSectionsTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            // Database access runs in doInBackground, off the main thread. The toast and finish
            // wait for onPostExecute, so the screen closes only after the write.
            CategoryDatabase.getAppDatabase(getApplicationContext()).categoryDao().insertAllSections(sections);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            Toast.makeText(AddContentActivity.this, "Sections saved", Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
