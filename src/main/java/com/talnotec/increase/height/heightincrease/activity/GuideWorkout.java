/*
 * Lists guide entries in a one-column RecyclerView, each with a title, an optional demo picture
 * and bullet-point descriptions. initView builds a JsonHelper from the KEY intent extra, takes its
 * guide list and passes it to the inner GuideAdapter. The adapter copies the list into its own and
 * binds rows on demand, loading each picture from the demo folder of the app assets. The stored
 * language is applied before creation, and a back press, the toolbar home item or a set flagAds
 * close the screen.
 */
package com.talnotec.increase.height.heightincrease.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talnotec.increase.height.heightincrease.model.GuideObject;
import com.talnotec.increase.height.heightincrease.utils.JsonHelper;
import com.talnotec.increase.height.heightincrease.utils.LanguageHelper;
import com.talnotec.increase.height.heightincrease.utils.MyDB;
import com.obroro.heightincrease.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GuideWorkout extends AppCompatActivity {
    GuideAdapter mAdapter;
    boolean flagAds = false;
    RecyclerView mGuideRc;
    JsonHelper mJsonHelper;
    List<GuideObject> mListGuideObjects;
    MyDB myDB;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_workout);
        initView();
    }

    private void initView() {
        // The KEY extra goes straight to the helper, which supplies the guide list read on the
        // next lines.
        this.mJsonHelper = JsonHelper.newInstance(this, getIntent().getStringExtra("KEY"));
        myDB = new MyDB(this);
        this.mListGuideObjects = this.mJsonHelper.getListGuide();
        this.mGuideRc = findViewById(R.id.rc_guide);
        this.mAdapter = new GuideAdapter();
        // A grid with a span count of one lays the rows out as a single vertical column.
        this.mGuideRc.setLayoutManager(new GridLayoutManager(this, 1));
        this.mGuideRc.setAdapter(this.mAdapter);
        this.mAdapter.setData(this.mListGuideObjects);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        String stLanguage = PreferenceManager.getDefaultSharedPreferences(newBase).getString("ST_LANGUAGE", "");
        // A stored value of two characters or more supplies the language, as its first two
        // letters. Otherwise the device language is used.
        super.attachBaseContext(LanguageHelper.setLanguage(newBase, !stLanguage.isEmpty() && stLanguage.length() >= 2 ? stLanguage.substring(0, 2) : Locale.getDefault().getLanguage()));
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onResume() {
        super.onResume();
        // A set flag is cleared first, and then the screen closes as if back were pressed.
        if (this.flagAds) {
            this.flagAds = false;
            super.onBackPressed();
        }
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar home item acts like back; any other item goes to the default handling.
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        onBackPressed();
        return true;
    }

    public class GuideAdapter extends RecyclerView.Adapter<GuideAdapter.GuideViewHolder> {
        /**
         * The adapter's own list; setData replaces its contents instead of keeping a reference to
         * the caller's list.
         */
        List<GuideObject> mGuides = new ArrayList<>();

        GuideAdapter() {
        }

        public void setData(List<GuideObject> data) {
            // Clearing before adding makes setData a full replacement rather than an append, and
            // notifyDataSetChanged then redraws every row.
            this.mGuides.clear();
            this.mGuides.addAll(data);
            notifyDataSetChanged();
        }

        public GuideViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GuideViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.guide_item_layout, null));
        }

        public void onBindViewHolder(GuideViewHolder holder, int position) {
            GuideObject guideObject = this.mGuides.get(position);
            // An empty image name hides the demo image for this row; a recycled row shows it again.
            if (guideObject.image.isEmpty()) {
                holder.mImgDemo.setVisibility(View.GONE);
            } else {
                holder.mImgDemo.setVisibility(View.VISIBLE);
            }
            holder.mTitle.setText(guideObject.title);
            // The load is tied to the application context rather than this activity, and the image
            // name is appended to the demo asset folder path.
            Glide.with(GuideWorkout.this.getApplicationContext()).load(Uri.parse("file:///android_asset/demo/" + guideObject.image)).into(holder.mImgDemo);
            String descriptions = "";
            // Each entry becomes a bullet line, so ["Stand","Reach"] gives " * Stand\n * Reach\n".
            for (String description : guideObject.descriptions) {
                descriptions = descriptions + " * " + description + "\n";
            }
            holder.mDescriptions.setText(descriptions);
        }

        /**
         * The row count follows the copied list, so it is 0 until setData has been called.
         */
        public int getItemCount() {
            return this.mGuides.size();
        }

        public class GuideViewHolder extends RecyclerView.ViewHolder {
            TextView mDescriptions;
            ImageView mImgDemo;
            TextView mTitle;

            /**
             * Each view is looked up once per holder, so binding a recycled row does not search
             * its layout again.
             */
            public GuideViewHolder(View itemView) {
                super(itemView);
                this.mTitle = itemView.findViewById(R.id.txt_guide_title);
                this.mDescriptions = itemView.findViewById(R.id.txt_guide_description);
                this.mImgDemo = itemView.findViewById(R.id.img_guide_demo);
            }
        }
    }
}
