package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.adapter_shortreel_folder.ColorAdapter;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.adapter_shortreel_folder.FontStyleAdapter;

/**
 * Text screen of the photo and video editors: the text is typed, given a font and a colour,
 * drawn into a bitmap and handed to the static addText of the editor named by the extra
 * "ShortReel_Text_Intent".
 */
public class Activity_ShortReel_TextEditor extends AppCompatActivity {
    static final String[] FONTS = {"fonts/font1.ttf", "fonts/font2.ttf"};
    static final int[] COLORS = {Color.WHITE, Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN,
            Color.BLUE, Color.MAGENTA, Color.CYAN, 0xFFFF9800, 0xFFE91E63};

    EditText edt_text;
    Typeface typeface = Typeface.DEFAULT;
    int textColor = Color.WHITE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shortreel_texteditor);
        edt_text = findViewById(R.id.edt_text);
        edt_text.setTextColor(textColor);
        GridView grid_font = findViewById(R.id.grid_font);
        grid_font.setAdapter(new FontStyleAdapter(this, FONTS));
        grid_font.setOnItemClickListener((parent, view, position, id) -> {
            typeface = Typeface.createFromAsset(getAssets(), FONTS[position]);
            edt_text.setTypeface(typeface);
        });
        GridView grid_color = findViewById(R.id.grid_color);
        grid_color.setAdapter(new ColorAdapter(this, COLORS));
        grid_color.setOnItemClickListener((parent, view, position, id) -> {
            textColor = COLORS[position];
            edt_text.setTextColor(textColor);
        });
        findViewById(R.id.rel_back).setOnClickListener(v -> finish());
        findViewById(R.id.rel_done).setOnClickListener(this::onDone);
    }

    void onDone(View v) {
        String text = edt_text.getText().toString().trim();
        if (text.isEmpty()) {
            Toast.makeText(this, getString(R.string.enter_text), Toast.LENGTH_SHORT).show();
            return;
        }
        Bitmap bitmap = textBitmap(text);
        String target = getIntent().getStringExtra("ShortReel_Text_Intent");
        if ("ShortReel_Cake_TextAdd".equals(target)) {
            Activity_ShortReel_CakeEdit.addText(text, "TEXT", bitmap);
        } else if ("ShortReel_Card_TextAdd".equals(target)) {
            Activity_ShortReel_CardEdit.addText(text, "TEXT", bitmap);
        } else if ("ShortReel_Frame_TextAdd".equals(target)) {
            Activity_ShortReel_FrameEdit.addText(text, "TEXT", bitmap);
        } else if ("Edit_Image_Text".equals(target)) {
            Activity_ShortReel_ImageEdit.addText(text, "TEXT", bitmap);
        } else if ("ShortReel_Multi_TextAdd".equals(target)) {
            Activity_ShortReel_MultiVideoEdit.addText(text, "TEXT", bitmap);
        } else if ("ShortReel_Single_TextAdd".equals(target)) {
            Activity_ShortReel_SingleVideoEdit.addText(text, "TEXT", bitmap);
        }
        finish();
    }

    /** Draws the lines of text, centred, into a bitmap just large enough to hold them. */
    Bitmap textBitmap(String text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(typeface);
        paint.setColor(textColor);
        paint.setTextSize(64 * getResources().getDisplayMetrics().density);
        paint.setTextAlign(Paint.Align.CENTER);
        String[] lines = text.split("\n");
        Paint.FontMetrics fm = paint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        float width = 1;
        for (String line : lines) {
            width = Math.max(width, paint.measureText(line));
        }
        int pad = 8;
        Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(width) + 2 * pad,
                (int) Math.ceil(lineHeight * lines.length) + 2 * pad, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], bitmap.getWidth() / 2f, pad + i * lineHeight - fm.ascent, paint);
        }
        return bitmap;
    }
}
