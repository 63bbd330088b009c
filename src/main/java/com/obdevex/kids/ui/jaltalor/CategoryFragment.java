/*
 * Shows one news channel as a scrolling list. onCreateView builds the list, opens a tapped item in
 * the browser with its url and title, and loads the newest page. load fetches a page older than a
 * given timestamp off the main thread, parses result.news, and appends it on the main thread. The
 * scroll listener asks for the next page, keyed by the last item's t, whenever the last row comes
 * into view; the shared loading flag keeps requests to one at a time.
 */
package com.obdevex.kids.ui.jaltalor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.jaltalor.sdk.openapi.JaltalorApi;
import com.obdevex.kids.R;
import com.obdevex.kids.network.NetworkClient;
import com.obdevex.kids.ui.browser.BrowserActivity_;
import com.obdevex.kids.ui.jaltalor.bean.NewsItem;
import com.obdevex.kids.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 一个频道的资讯列表：最新的一页，滑到底部再取更早的一页；点击一条在浏览器中打开。
 */
public class CategoryFragment extends Fragment {
    /**
     * Argument key holding the channel name; load maps it to the channel's code through
     * JaltalorData.
     */
    private static final String NAME = "name";
    private final List<NewsItem> newsList = new ArrayList<>();
    private CategoryRecycleAdapter adapter;
    /**
     * True while a request is in flight. It also stays true once a page comes back empty, which
     * stops all further loading for this fragment.
     */
    private boolean loading;

    public static CategoryFragment newInstance(String name) {
        CategoryFragment fragment = new CategoryFragment();
        Bundle args = new Bundle();
        args.putString(NAME, name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_category, container, false);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CategoryRecycleAdapter(getActivity(), newsList);
        adapter.setOnItemClickListener(new OnItemClickListener<NewsItem>() {
            @Override
            public void onItemClick(NewsItem item) {
                BrowserActivity_.intent(CategoryFragment.this).url(item.getUrl()).titleText(item.getTitle()).start();
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // With 20 items, for example, the request fires when position 19 is the last
                // visible row and passes item 19's t, so the next page is older than everything
                // shown. Scroll events during the request are dropped by the loading flag.
                if (!newsList.isEmpty() && layoutManager.findLastVisibleItemPosition() == newsList.size() - 1) {
                    load(newsList.get(newsList.size() - 1).getT());
                }
            }
        });
        // The first page uses the current time in milliseconds as its cut-off.
        load(System.currentTimeMillis());
        return recyclerView;
    }

    /** 取早于 t 的一页资讯，接在列表后面 */
    private void load(final long t) {
        // A call while a request is running, or after an empty page, returns without doing
        // anything.
        if (loading) {
            return;
        }
        loading = true;
        final JaltalorData data = JaltalorData.getInstance();
        final String url = JaltalorApi.getNewsListUrl(getActivity(), data.getJaltalor_uid(), String.valueOf(t), "1",
                data.getCode(getArguments().getString(NAME)));
        Single.fromCallable(new Callable<List<NewsItem>>() {
            @Override
            public List<NewsItem> call() throws Exception {
                // Runs on NetworkClient.scheduler. A failed call or a reply that cannot be parsed
                // this way ends in the error consumer below.
                String json = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
                JsonObject result = new JsonParser().parse(json).getAsJsonObject().getAsJsonObject("result");
                return new Gson().fromJson(result.get("news"), new TypeToken<List<NewsItem>>() {}.getType());
            }
        }).subscribeOn(NetworkClient.scheduler).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<NewsItem>>() {
            @Override
            public void accept(List<NewsItem> items) {
                newsList.addAll(items);
                adapter.notifyDataSetChanged();
                // An empty page keeps loading true, marking the end of the channel.
                loading = items.isEmpty();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                Logger.i("news list error " + e);
                // Clearing the flag lets the next scroll to the bottom retry with the same
                // timestamp.
                loading = false;
            }
        });
    }
}
