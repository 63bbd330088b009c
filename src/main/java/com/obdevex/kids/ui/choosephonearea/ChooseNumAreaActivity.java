/*
 * Builds the row list for the area picker from an optional no-area row plus the parsed raw file,
 * shows it in a divided vertical list, and turns a row tap into the activity result. afterViews
 * expects title, area_rv and show_no_area to be set beforehand; readAreas and AreaAdapter feed
 * choose, which ends the screen.
 */
package com.obdevex.kids.ui.choosephonearea;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevex.kids.R;
import com.obdevex.kids.base.BaseActivity;
import com.obdevex.kids.view.DividerItemDecoration;
import com.obdevex.kids.view.SimpleAdapter;
import com.obdevex.kids.view.Title;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks an international area code from the list shipped with the app (res/raw/area_codes, "name
 * +code" a line) and answers RESULT_AREA with the code ("+86") as extra "number". With
 * show_no_area "1" the list starts with 无 (no area code).
 */
public class ChooseNumAreaActivity extends BaseActivity {
    /**
     * A result code, not a request code: callers compare it with resultCode in onActivityResult.
     */
    public static final int RESULT_AREA = 10001;

    /**
     * Only the exact string "1" adds the no-area row; null or any other value leaves it out.
     */
    String show_no_area;

    Title title;
    RecyclerView area_rv;

    void afterViews() {
        title.setTitle(R.string.choose_area_title);
        title.setLeftButton(R.drawable.black_backarrow, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        List<String[]> areas = new ArrayList<>();
        if ("1".equals(show_no_area)) {
            // Name and code are the same no_area string, which is how bindViewHolder recognises
            // this row; choosing it returns that string as the number.
            areas.add(new String[]{getString(R.string.no_area), getString(R.string.no_area)});
        }
        areas.addAll(readAreas());
        area_rv.setLayoutManager(new LinearLayoutManager(this));
        area_rv.addItemDecoration(new DividerItemDecoration(this));
        area_rv.setAdapter(new AreaAdapter(getLayoutInflater(), areas));
    }

    private List<String[]> readAreas() {
        List<String[]> areas = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                getResources().openRawResource(R.raw.area_codes), Charset.forName("UTF-8")))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Splits at the last space, so names may contain spaces: "Hong Kong +852" gives
                // name "Hong Kong" and code "+852".
                int space = line.lastIndexOf(' ');
                // Lines with no space, or whose only space is at index 0, are skipped instead of
                // failing the whole read.
                if (space > 0) {
                    areas.add(new String[]{line.substring(0, space), line.substring(space + 1)});
                }
            }
        } catch (IOException e) {
            // A read error keeps the rows parsed so far, and the list shows just those.
            e.printStackTrace();
        }
        return areas;
    }

    void choose(String number) {
        // Only the code goes back; the caller never receives the area name.
        setResult(RESULT_AREA, new Intent().putExtra("number", number));
        finish();
    }

    class AreaAdapter extends SimpleAdapter<String[], AreaAdapter.Holder> {
        AreaAdapter(LayoutInflater inflater, List<String[]> areas) {
            super(inflater, areas);
        }

        @Override
        protected Holder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            return new Holder(inflater.inflate(R.layout.item_num_area, parent, false));
        }

        @Override
        protected void bindViewHolder(final String[] area, Holder holder, int position) {
            holder.name.setText(area[0]);
            // Blank code for the no-area row, where name equals code; every other row shows its
            // code next to the name.
            holder.code.setText(area[0].equals(area[1]) ? "" : area[1]);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // area is final, so the listener sends this row's own code even after the
                    // holder is reused.
                    choose(area[1]);
                }
            });
        }

        class Holder extends RecyclerView.ViewHolder {
            final TextView name, code;

            Holder(View itemView) {
                super(itemView);
                name = (TextView) itemView.findViewById(R.id.area_name_tv);
                code = (TextView) itemView.findViewById(R.id.area_code_tv);
            }
        }
    }
}
