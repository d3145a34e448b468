package destiny.photomixer;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.destiny.photomixer.nearme.gamecenter.R;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;

import destiny.photomixer.stickerview.TypefaceCache;

/**
 * One page of the editor's text panel, chosen by its pager position: 0 the keyboard, 1 fonts,
 * 2 colours, 3 background, opacity and shadow. The choices live in the static fields that
 * Edit_Activity.addTextSticker reads, and show at once in the edit field s0.
 */
public class Fragment_Text extends Fragment {

    public static boolean bgStatus;
    /** 0: bgColor is a colour; otherwise bgColor is a bitmap drawable's id, tiled. */
    public static int currentBg;
    public static int bgColor;
    /** Percentages, 0 to 100. */
    public static int opacityBGProgress;
    public static int opacityTxtProgress;
    public static float shadowRadius, shadowX, shadowY;
    public static int shadowColor;
    public static Typeface fontTypeface;
    /** 0: txtColor is the plain colour of the text. */
    public static int currentColor;
    public static int txtColor;

    static final int[] COLORS = {Color.BLACK, Color.WHITE, 0xFFE53935, 0xFFFB8C00, 0xFFFDD835, 0xFF43A047,
            0xFF00ACC1, 0xFF1E88E5, 0xFF8E24AA, 0xFFD81B60, 0xFF6D4C41, 0xFF757575};
    /** Shadow offsets run from -SHADOW_OFFSET to SHADOW_OFFSET pixels. */
    static final int SHADOW_OFFSET = 20;

    private Edit_Activity activity;
    private EditText field;

    static {
        resetValues();
    }

    private static void resetValues() {
        bgStatus = false;
        currentBg = 0;
        bgColor = Color.WHITE;
        opacityBGProgress = 100;
        opacityTxtProgress = 100;
        shadowRadius = shadowX = shadowY = 0;
        shadowColor = Color.BLACK;
        fontTypeface = null;
        currentColor = 0;
        txtColor = Color.BLACK;
    }

    /** Resets every choice and empties the field, for a new text sticker. */
    public static void setDefaultValues(EditText field, Edit_Activity activity) {
        resetValues();
        activity.selectedFont = 0;
        activity.colorIndex = -1;
        field.setText("");
        field.setTypeface(Typeface.DEFAULT);
        field.setTextColor(txtColor);
        field.setShadowLayer(0, 0, 0, 0);
        field.getPaint().setAlpha(255);
    }

    public static void showSoftKeyboard(InputMethodManager inputMethodManager, EditText field) {
        field.requestFocus();
        inputMethodManager.showSoftInput(field, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void dismissSoftKeyboard(InputMethodManager inputMethodManager, EditText field) {
        inputMethodManager.hideSoftInputFromWindow(field.getWindowToken(), 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (Edit_Activity) requireActivity();
        field = activity.findViewById(R.id.s0);
        switch (FragmentPagerItem.getPosition(getArguments())) {
            case 0:
                return label("Type your text in the field above.");
            case 1:
                return fontPage();
            case 2:
                return colourPage();
            default:
                return lookPage();
        }
    }

    private View fontPage() {
        ListView list = new ListView(activity);
        String[] names = new String[activity.font.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = "Font " + (i + 1) + "  Abc";
        }
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                row.setTypeface(TypefaceCache.getTypeface(activity.font[position], activity));
                return row;
            }
        });
        list.setOnItemClickListener((parent, view, position, id) -> {
            fontTypeface = TypefaceCache.getTypeface(activity.font[position], activity);
            activity.selectedFont = position;
            field.setTypeface(fontTypeface);
        });
        return list;
    }

    private View colourPage() {
        GridView grid = new GridView(activity);
        grid.setNumColumns(6);
        grid.setAdapter(new ArrayAdapter<Integer>(activity, 0, boxed(COLORS)) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View swatch = convertView != null ? convertView : new View(activity);
                swatch.setMinimumHeight(dp(40));
                swatch.setBackgroundColor(COLORS[position]);
                return swatch;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> {
            txtColor = COLORS[position];
            currentColor = 0;
            activity.colorIndex = position;
            field.setTextColor(txtColor);
        });
        return grid;
    }

    private View lookPage() {
        LinearLayout page = new LinearLayout(activity);
        page.setOrientation(LinearLayout.VERTICAL);
        CheckBox background = new CheckBox(activity);
        background.setText("Background");
        background.setChecked(bgStatus);
        background.setOnCheckedChangeListener((button, checked) -> bgStatus = checked);
        page.addView(background);
        page.addView(label("Background colour"));
        page.addView(swatches(COLORS, (view, i) -> {
            currentBg = 0;
            bgColor = COLORS[i];
            background.setChecked(true);
        }));
        page.addView(label("Background texture"));
        LinearLayout textures = new LinearLayout(activity);
        for (int i = 0; i < 6; i++) {
            final int resId = AppConfig.frameResIds[i];
            ImageView texture = new ImageView(activity);
            texture.setImageResource(resId);
            texture.setOnClickListener(view -> {
                currentBg = 1;
                bgColor = resId;
                background.setChecked(true);
            });
            textures.addView(texture, dp(40), dp(40));
        }
        page.addView(textures);
        page.addView(seekBar("Background opacity", 100, opacityBGProgress, p -> opacityBGProgress = p));
        page.addView(seekBar("Text opacity", 100, opacityTxtProgress, p -> {
            opacityTxtProgress = p;
            field.getPaint().setAlpha(Math.round(p / 100.0F * 255.0F));
            field.invalidate();
        }));
        page.addView(seekBar("Shadow size", 25, (int) shadowRadius, p -> showShadow(p, shadowX, shadowY, shadowColor)));
        page.addView(seekBar("Shadow x", 2 * SHADOW_OFFSET, (int) shadowX + SHADOW_OFFSET,
                p -> showShadow(shadowRadius, p - SHADOW_OFFSET, shadowY, shadowColor)));
        page.addView(seekBar("Shadow y", 2 * SHADOW_OFFSET, (int) shadowY + SHADOW_OFFSET,
                p -> showShadow(shadowRadius, shadowX, p - SHADOW_OFFSET, shadowColor)));
        page.addView(label("Shadow colour"));
        page.addView(swatches(COLORS, (view, i) -> showShadow(shadowRadius, shadowX, shadowY, COLORS[i])));
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(page);
        return scroll;
    }

    private void showShadow(float radius, float x, float y, int color) {
        shadowRadius = radius;
        shadowX = x;
        shadowY = y;
        shadowColor = color;
        field.setShadowLayer(radius, x, y, color);
    }

    private interface Choice {
        void chosen(View view, int index);
    }

    private interface Progress {
        void changed(int progress);
    }

    private View swatches(int[] colors, Choice choice) {
        LinearLayout row = new LinearLayout(activity);
        for (int i = 0; i < colors.length; i++) {
            final int index = i;
            View swatch = new View(activity);
            swatch.setBackgroundColor(colors[i]);
            swatch.setOnClickListener(view -> choice.chosen(view, index));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(32), dp(32));
            params.setMargins(dp(2), dp(2), dp(2), dp(2));
            row.addView(swatch, params);
        }
        HorizontalScrollView scroll = new HorizontalScrollView(activity);
        scroll.addView(row);
        return scroll;
    }

    private View seekBar(String name, int max, int value, Progress progress) {
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.VERTICAL);
        row.addView(label(name));
        SeekBar bar = new SeekBar(activity);
        bar.setMax(max);
        bar.setProgress(value);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int p, boolean fromUser) {
                if (fromUser) {
                    progress.changed(p);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        row.addView(bar);
        return row;
    }

    private TextView label(String text) {
        TextView label = new TextView(activity);
        label.setText(text);
        label.setPadding(dp(8), dp(4), dp(8), dp(4));
        return label;
    }

    private int dp(int value) {
        return Math.round(value * activity.getResources().getDisplayMetrics().density);
    }

    private static Integer[] boxed(int[] values) {
        Integer[] boxed = new Integer[values.length];
        for (int i = 0; i < values.length; i++) {
            boxed[i] = values[i];
        }
        return boxed;
    }

}
