/*
 * Shows an ad's filter words as a plain list and reports the tapped word to an optional listener.
 */
package com.talnotec.increase.height.heightincrease.ad;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom dislike dialog for an ad: lists the ad's filter words and reports the one picked.
 */
public class DislikeDialog extends TTDislikeDialogAbstract {
    /**
     * Taken from DislikeInfo at construction. The rows are built in the same order, so a row
     * position indexes this list.
     */
    private final List<FilterWord> mFilterWords;
    private OnDislikeItemClick mOnDislikeItemClick;

    public interface OnDislikeItemClick {
        void onItemClick(FilterWord filterWord);
    }

    public DislikeDialog(Context context, DislikeInfo dislikeInfo) {
        super(context);
        mFilterWords = dislikeInfo.getFilterWords();
    }

    public void setOnDislikeItemClick(OnDislikeItemClick onDislikeItemClick) {
        mOnDislikeItemClick = onDislikeItemClick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> names = new ArrayList<>();
        for (FilterWord word : mFilterWords) {
            names.add(word.getName());
        }
        ListView listView = new ListView(getContext());
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed before the callback. Without a listener, a tap only
                // closes it.
                dismiss();
                if (mOnDislikeItemClick != null) {
                    mOnDislikeItemClick.onItemClick(mFilterWords.get(position));
                }
            }
        });
        // The list is built in code, so the dialog's content comes from no layout resource.
        setContentView(listView);
    }
}
