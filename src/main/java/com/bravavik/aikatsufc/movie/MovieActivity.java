/*
 * Plays one video in a VideoView, picked from launch extras or, when there are none, at random
 * from DataSetup's movie keys. onCreate wires the view to a MovieController, a completion listener
 * and a prepared listener, then passes character, zodiac type and movie key to playMovie.
 * playMovie chooses between a zodiac file, a keyed URL and a per-character file. In debug mode the
 * options menu lists every movie key, and picking one replays through the same playMovie path.
 */
package com.bravavik.aikatsufc.movie;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import com.bravavik.aikatsufc.R;
import com.bravavik.aikatsufc.BaseActivity;
import com.bravavik.aikatsufc.util.DataSetup;
import com.bravavik.aikatsufc.util.StageImages;
import com.bravavik.aikatsufc.util.AnimationHelper;

import java.io.File;

/**
 * 
 * Activity that plays a movie.
 *
 */
public class MovieActivity extends BaseActivity {
    /**
     * Created in onCreate; playMovie sets its source, so onCreate must run first.
     */
    protected VideoView videoView;
    protected MediaController mediaController;
    protected ViewGroup blackScreen;
    /**
     * Set only in the zodiac branches of playMovie; stays null for the other two cases.
     */
    protected Uri movieUri = null;
    
    // Plays the movie chosen by character, zodiac type or movie key
    protected void playMovie(int character, int zodiacType, String movieKey) {
        // Detaches blackScreen from the window's content root; this changes nothing unless
        // blackScreen is attached there.
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        ViewGroup content = (ViewGroup) decorView.findViewById(android.R.id.content);
        content.removeView(blackScreen);
        
        // A zodiac type of 0 means no zodiac movie, so the key or the character file decides what
        // plays.
        if (zodiacType != 0) {
            File zodiacPath = StageImages.getZodiacMovieFile(this, zodiacType);
            // With a key, the view still plays the zodiac file, and the keyed movie's URL is only
            // stored in movieUri.
            if (movieKey != null) {
                log("movieKey=" + movieKey + " zodiacPath=" + zodiacPath.getPath());
                videoView.setVideoURI(Uri.parse(zodiacPath.getPath()));
                movieUri = Uri.parse(DataSetup.getMovieUrl(movieKey));
                videoView.setVideoPath(zodiacPath.getPath());
            }
            else {
                // Without a key, the zodiac file plays and the character's file path is kept in
                // movieUri.
                videoView.setVideoPath(zodiacPath.getPath());
                movieUri = Uri.parse(StageImages.getCharacterMovieFile(this, character).getPath());
            }
        }
        else {
            // Key given: stream the URL DataSetup maps it to; otherwise play the character's local
            // file.
            if (movieKey != null) {
                String url = DataSetup.getMovieUrl(movieKey);
                log("movieKey=" + movieKey + " url=" + url);
                videoView.setVideoURI(Uri.parse(url));
            }
            else {
                File characterPath = StageImages.getCharacterMovieFile(this, character);
                videoView.setVideoURI(Uri.parse(characterPath.getPath()));
            }
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Defaults used when there are no extras; getInt also yields 0 for a missing Character or
        // ZodiacType key.
        int character = 0;
        int zodiacType = 0;
        String movieKey = null;
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.movie);
        blackScreen = (ViewGroup) getLayoutInflater().inflate(R.layout.black_screen, null);
        
        Handler handler = new Handler();
        videoView = (VideoView) findViewById(R.id.videoView);
        
        mediaController = new MovieController(this, this);
        videoView.setMediaController(mediaController);
        // The shared Handler lets the completion listener post work on this activity's thread.
        videoView.setOnCompletionListener(new CompletionListener(this, handler));
        videoView.setOnPreparedListener(new PreparedListener(this));
        
        String[] movieList = DataSetup.getMovieKeys();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            character = bundle.getInt("Character");
            movieKey = bundle.getString("MovieKey");
            zodiacType = bundle.getInt("ZodiacType");
        }
        else {
            // No extras: play a random movie
            movieKey = movieList[(int)(Math.random() * movieList.length)];
        }
        
        playMovie(character, zodiacType, movieKey);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item ids start at 1 and follow the order of getMovieKeys.
        if (isDebugMode) {
            SubMenu submenu = menu.addSubMenu("Select Movie");
            int key = 1;
            for (String movieKey : DataSetup.getMovieKeys()) {
                submenu.add(Menu.NONE, key++, Menu.NONE, movieKey);
            }
        }
        
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Tapping the "Select Movie" entry only opens the submenu, so nothing plays.
        if (item.hasSubMenu()) return true;
        
        // The item title is the movie key; zodiac 0 with a non-null key takes the URL branch, so
        // the character value 1 is not used.
        playMovie(1, 0, (String) item.getTitle());
        return true;
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        AnimationHelper.pause(this);
    }
}
