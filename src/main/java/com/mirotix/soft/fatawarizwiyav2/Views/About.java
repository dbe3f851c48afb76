/*
 * Shows a fixed Urdu text in an editable text box on a full-screen window, with a Nastaleeq
 * typeface loaded off the main thread. onCreate starts FontLoadTask before filling the text, and
 * the task's onPostExecute applies the font afterwards, so the text first appears in the default
 * typeface.
 */
package com.mirotix.soft.fatawarizwiyav2.Views;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;

import app.text.PrefsUtil;

import com.mirotix.soft.fatawarizwiyav2.R;

public class About extends AppCompatActivity {

    /**
     * Written by FontLoadTask on its worker thread and read in onPostExecute on the main thread;
     * null until the load finishes.
     */
    private Typeface fontTypeface;
    Context context;
    EditText textBox;
    ScrollView scrollView;

    private void loadFont(){
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        new FontLoadTask().execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);

        // Must be set before loadFont, since the task's doInBackground passes it to
        // PrefsUtil.loadFont.
        context = this;
        loadFont();

        // textBox is found after the task starts, but onPostExecute runs on the main thread only
        // after onCreate returns, so textBox is set by then.
        textBox = findViewById(R.id.editText);
        scrollView = findViewById(R.id.scrollview);

        String about  = "یہ ایپلیکیشن علامہ مفتی حافظ کریم بخش صاحب رحمتہ اللہ تعالی علیہ (سبز پور) کے خادم (پوتے) نے بنائی ہے۔\n"+
        "مفتی صاحب ایک بلند پایہ عالم دین اور شخصیت تھے اور ایک ولی اللہ بھی تھے ۔ جن کے شاگردوں میں علامہ جمیل اختر صاحب ، علامہ نذیر حسن صاحب ، علامہ وقار ظفر صاحب اور دیگر علما کرام شامل ہیں ۔ علامہ منیر اقبال صاحب (گل پور) مفتی صاحب کے درس نظامی کے کلاس فیلو تھے اور ان کی بہت گہری دوستی تھی۔ مفتی صاحب نے کئی کتب کی تصنیف بھی کی اور علمی محاذ پر اہل سنت کا پرزور دفاع کیا ۔ اللہ پاک ان کے درجات بلند فرمائے آمین ۔\n"+
        "یہ ایپ حامد نوری کی کاوش ہے جو کہ اس کی والدہ صاحب کے ایصال ثواب کے لیے ہے ۔\n"+
        "اس ایپ کے ڈیٹا کے لیے دعوت اسلامی کی محنتوں کے بے حد مشکور ہیں ۔ دعوت اسلامی کا فتاوی کمپیوٹر کے لیے موجود تھا ۔ لیکن موبائل کے لیے موجود نہیں تھا۔ اس لیے حامد نے ضرورت سمجھی کہ آج کے دور میں موبائل کا استعمال بہت زیادہ ہے تو کیوں نہ اس کو موبائل میں ایپ کی شکل میں ڈھال لیا جائے تاکہ علماء کرام اس سے استفادہ کر سکیں ۔"+
        "\n";
        textBox.setText(about);
        // Starts the view at the top of the text.
        scrollView.scrollTo(0,0);

    }

    private class FontLoadTask extends AsyncTask<Object, Object, Object> {
        @Override
        protected Object doInBackground(Object... objects) {
            fontTypeface = PrefsUtil.loadFont("nastaleeq",context);
            return null;
        }

        @Override
        protected void onPostExecute(Object object){
            super.onPostExecute(object);

            textBox.setTypeface(fontTypeface);
        }

    }

}
