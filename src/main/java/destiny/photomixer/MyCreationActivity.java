package destiny.photomixer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.destiny.photomixer.nearme.gamecenter.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the images saved in Pictures/<appTitle>, the folder Edit_Activity saves into. Each row has
 * a thumbnail, the name and a delete button; tapping a row opens the share screen on that image.
 */
public class MyCreationActivity extends Activity {
    ImageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        setContentView(list);
        adapter = new ImageAdapter(this, R.layout.l0, savedImages());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppConfig.imagePath = adapter.paths.get(position);
                AppConfig.cachedBitmap = BitmapFactory.decodeFile(AppConfig.imagePath);
                startActivity(new Intent(MyCreationActivity.this, Share_Activity.class));
            }
        });
    }

    /** Paths of the saved files, oldest name first. */
    private ArrayList<String> savedImages() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), AppConfig.appTitle);
        ArrayList<String> paths = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (file.isFile()) {
                    paths.add(file.getPath());
                }
            }
        }
        return paths;
    }
}
