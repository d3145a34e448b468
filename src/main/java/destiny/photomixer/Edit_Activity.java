/*
 * Photo editing screen: a background image that can be swapped for a frame, a StickerView holding
 * image stickers, cropped gallery photos and text stickers, and a save action that snapshots
 * relsave into the public Pictures folder and opens Share_Activity. Text stickers are built in
 * addTextSticker from the addTxtEditText field plus static styling state held in Fragment_Text.
 * temp_sticker links the two flows: clicking a text sticker makes it the edit target, and starting
 * new text or deleting a text sticker clears it. A gallery pick is copied to a private temp file,
 * sent to CropImage, and the crop result is read back from that same file. onCreate must find
 * stickerView before bindTextStickerView, because that method registers the sticker listener on
 * it.
 */
package destiny.photomixer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.destiny.photomixer.nearme.gamecenter.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import destiny.photomixer.caramel.AdManager;
import destiny.photomixer.stickerview.DrawableSticker;
import destiny.photomixer.stickerview.Sticker;
import destiny.photomixer.stickerview.StickerView;
import destiny.photomixer.stickerview.TextSticker;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Edit_Activity extends AppCompatActivity {
	/**
	 * Pickers for sticker images and frames; each toggle in onClickbtn shows its own picker and
	 * hides the other, and most other actions hide both.
	 */
	Gallery stickerGallery, frameGallery;
	/**
	 * Background behind the stickers; set to R.drawable.u2 in onCreate and replaced when a frame
	 * is chosen.
	 */
	ImageView ivback;
	/**
	 * Container whose drawing cache becomes the saved image in the R0 case of onClickbtn.
	 */
	public static RelativeLayout relsave;
	Bitmap bitmap;
	ImageView bframe;
	ImageView bcolor;
	int selectedFont =0;
	int colorIndex = -1;
	String[] font = {"f.ttf", "j.TTF", "k.TTF", "e.TTF", "g.TTF", "n.OTF", "d.TTF", "i.TTF", "a.ttf", "b.ttf", "h.TTF",
			"o.TTF", "l.TTF", "c.ttf", "m.TTF"};
	/**
	 * Private copy of the picked photo; set by the gallery result and read by startCropImage and
	 * by the crop result, so a crop result relies on a gallery result having set it first in this
	 * instance.
	 */
	File mFileTemp;
	private StickerView stickerView;
	public static final int REQUEST_CODE_GALLERY = 0x1;
	public static final int REQUEST_CODE_TAKE_PICTURE = 0x2;
	public static final int REQUEST_CODE_CROP_IMAGE = 0x3;
	public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
	private LinearLayout textFullLayout;
	private EditText addTxtEditText;
	/**
	 * Text tool pager with swiping turned off, so pages change only through its tabs or
	 * setCurrentItem; page 0 is the one that shows the keyboard.
	 */
	private CustomViewPager viewPagerText;
	private InputMethodManager inputMethodManager;
	EditText editAddText;

	/*----------------- Add sticker code------------------------*/
	private void bindStickerGallery() {
		// A click position indexes the same AppConfig.stickerResIds array the adapter was built
		// from, so the adapter must keep that order.
		StickerAdapter mainAdapter = new StickerAdapter(this, AppConfig.stickerResIds);
		stickerGallery.setAdapter(mainAdapter);
		stickerGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Each tap adds a new DrawableSticker, then both pickers close.
				Drawable drawable = ContextCompat.getDrawable(Edit_Activity.this, AppConfig.stickerResIds[position]);
				stickerView.addSticker(new DrawableSticker(drawable));
				stickerGallery.setVisibility(View.GONE);
				frameGallery.setVisibility(View.GONE);
			}
		});
	}

	private void bindFrameGallery() {

		// A failure while building the adapter is swallowed, and the click listener below is
		// attached anyway.
		try {
			FrameAdapter frameAdapter = new FrameAdapter(Edit_Activity.this, AppConfig.frameResIds);
			frameGallery.setAdapter(frameAdapter);
		} catch (Exception exception) {

		}
		frameGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Log.d("############################ ", "THIS");
				try {
					// The position maps into AppConfig.frameResIds; any exception, such as an
					// out-of-range index, leaves the background unchanged.
					ivback.setImageResource(AppConfig.frameResIds[position]);
				} catch (Exception exception) {
				}

			}
		});
	}

	/**
	 * Most recently created text sticker; temp_sticker, not this field, decides what
	 * addTextSticker edits.
	 */
	private TextSticker sticker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e0);
		/* Hide Title Bar */
		getSupportActionBar().hide();

		ivback = findViewById(R.id.J2);
		relsave = findViewById(R.id.J4);

		
		// Must be found before bindTextStickerView, which sets the operation listener on it.
		stickerView = findViewById(R.id.Q5);
		// Stickers stay movable until the save case locks them.
		stickerView.setLocked(false);
		stickerView.setConstrained(true);
		bindTextStickerView();
		stickerGallery = findViewById(R.id.w2);
		frameGallery = findViewById(R.id.x2);
		bframe=findViewById(R.id.a3);
		ivback.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.u2));
	}

	int count = 1000;
	/**
	 * Text sticker being edited; null means the next addTextSticker call creates a new sticker
	 * instead of updating one.
	 */
	TextSticker temp_sticker = null;

	@SuppressWarnings("deprecation")
	@SuppressLint("ResourceAsColor")
	public void addTextSticker(View view) {
		// Helper view Rb is sized to the measured text field for the duration of this call, so
		// that both background bitmaps come out the same size as the field, and it is reset to
		// wrap_content at the end. When the text is empty, no sticker is created or changed, but
		// the text panel still closes.
		View viewSticker = findViewById(R.id.Rb);
		/* Sticker image text */
		String text = addTxtEditText.getText().toString();
		// Used as bitmap sizes below; Bitmap.createBitmap and createScaledBitmap reject zero, so
		// the field must already be measured when the background is on.
		int width = addTxtEditText.getMeasuredWidth();
		int height = addTxtEditText.getMeasuredHeight();
		// The cast requires Rb's parent to be a RelativeLayout.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewSticker.getLayoutParams();
		params.height = height;
		params.width = width;
		viewSticker.setLayoutParams(params);
		viewSticker.requestLayout();
		if (!addTxtEditText.getText().toString().equals("")) {
			// Update path: the existing sticker takes the field's text, typeface and colour.
			if (temp_sticker != null) {
				temp_sticker.setText(text);
				temp_sticker.setTypeface(addTxtEditText.getTypeface());
				temp_sticker.setTextColor(addTxtEditText.getCurrentTextColor());
				
				// Default background, kept when Fragment_Text.bgStatus is false.
				Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.C5);
				if (Fragment_Text.bgStatus) {
					// When currentBg is 0, bgColor is used as a colour that tints shape x5;
					// otherwise the same field is decoded as a drawable resource id and tiled.
					if (Fragment_Text.currentBg == 0) {
						Drawable sticker_bg = getResources().getDrawable(R.drawable.x5);
						sticker_bg.setColorFilter(new LightingColorFilter(Fragment_Text.bgColor, Fragment_Text.bgColor));
						// Create Bitmap from the drawable
						int w = sticker_bg.getIntrinsicWidth();
						// getIntrinsicWidth and getIntrinsicHeight return -1 for drawables with no
						// intrinsic size; clamping to 1 keeps createBitmap from throwing.
						if (w <= 0) {
							w = 1;
						}
						int h = sticker_bg.getIntrinsicHeight();
						if (h <= 0) {
							h = 1;
						}
						Bitmap mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
						Canvas canvas = new Canvas(mBitmap);
						sticker_bg.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
						sticker_bg.draw(canvas);

						// Resize the bitmap to the measured size of the text field
						Bitmap resizedBitmap = Bitmap.createScaledBitmap(mBitmap, width, height, true);

						drawable = new BitmapDrawable(getResources(), resizedBitmap);
						// Opacity percent mapped to 0 to 255; for example, 50 gives round(127.5) =
						// 128.
						drawable.setAlpha(Math.round(Fragment_Text.opacityBGProgress / 100.0F * 255.0F));
					} else {
						// Rb is filled with the repeating tile, then drawn into an off-screen
						// bitmap that is the same size as the field.
						BitmapDrawable sticker_bg = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), Fragment_Text.bgColor));
						sticker_bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
						viewSticker.setBackgroundDrawable(sticker_bg);
						Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
						Canvas c = new Canvas(b);
						viewSticker.layout(viewSticker.getLeft(), viewSticker.getTop(), viewSticker.getRight(), viewSticker.getBottom());
						viewSticker.draw(c);
						drawable = new BitmapDrawable(getResources(), b);
						drawable.setAlpha(Math.round(Fragment_Text.opacityBGProgress / 100.0F * 255.0F));
					}
				}
				temp_sticker.setDrawable(drawable);
				temp_sticker.setShadowLayer(Fragment_Text.shadowRadius, Fragment_Text.shadowX, Fragment_Text.shadowY, Fragment_Text.shadowColor);
				// Copies the field's paint alpha, which onStickerClicked seeded from this sticker.
				temp_sticker.setAlpha(addTxtEditText.getPaint().getAlpha());
				temp_sticker.resizeText();
				stickerView.invalidate();
			} else {
				Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.C5);
				if (Fragment_Text.bgStatus) {
					if (Fragment_Text.currentBg == 0) {
						Drawable sticker_bg = getResources().getDrawable(R.drawable.x5);
						sticker_bg.setColorFilter(new LightingColorFilter(Fragment_Text.bgColor, Fragment_Text.bgColor));
						// Create Bitmap from the drawable
						int w = sticker_bg.getIntrinsicWidth();
						if (w <= 0) {
							w = 1;
						}
						int h = sticker_bg.getIntrinsicHeight();
						if (h <= 0) {
							h = 1;
						}
						Bitmap mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
						Canvas canvas = new Canvas(mBitmap);
						sticker_bg.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
						sticker_bg.draw(canvas);

						// Resize the bitmap to the measured size of the text field
						Bitmap resizedBitmap = Bitmap.createScaledBitmap(mBitmap, width, height, true);

						drawable = new BitmapDrawable(getResources(), resizedBitmap);
						drawable.setAlpha(Math.round(Fragment_Text.opacityBGProgress / 100.0F * 255.0F));
					} else {
						BitmapDrawable sticker_bg = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), Fragment_Text.bgColor));
						sticker_bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
						viewSticker.setBackgroundDrawable(sticker_bg);
						Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
						Canvas c = new Canvas(b);
						viewSticker.layout(viewSticker.getLeft(), viewSticker.getTop(), viewSticker.getRight(), viewSticker.getBottom());
						viewSticker.draw(c);
						drawable = new BitmapDrawable(getResources(), b);
						drawable.setAlpha(Math.round(Fragment_Text.opacityBGProgress / 100.0F * 255.0F));
					}
				}
				// New sticker: styling is applied after it is added, from Fragment_Text state
				// rather than from the field.
				sticker = new TextSticker(getApplicationContext());
				sticker.setDrawable(drawable);
				sticker.setText(text);
				sticker.resizeText();
				stickerView.addSticker(sticker);
				// Becomes the edit target, so a later call with no j1 reset or sticker click in
				// between updates this sticker instead of adding another.
				temp_sticker = sticker;

				// A null typeface leaves the TextSticker default font in place.
				if (Fragment_Text.fontTypeface != null)
					temp_sticker.setTypeface(Fragment_Text.fontTypeface);
				temp_sticker.setShadowLayer(Fragment_Text.shadowRadius, Fragment_Text.shadowX, Fragment_Text.shadowY, Fragment_Text.shadowColor);
				// The text colour is applied only when currentColor is 0; otherwise the sticker
				// keeps its default colour.
				if (Fragment_Text.currentColor == 0) {
					temp_sticker.setTextColor(Fragment_Text.txtColor);
				}
				// Text opacity percent to alpha; for example, 100 gives 255.
				temp_sticker.setAlpha(Math.round(Fragment_Text.opacityTxtProgress / 100.0F * 255.0F));
				stickerView.invalidate();
			}
			StickerView.textStickerChanged = true;
			// Restores Rb to wrap_content after the temporary sizing above.
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			viewSticker.setLayoutParams(params2);
			viewSticker.requestLayout();
		}
		// The keyboard is dismissed directly only when the input page 0 is current; switching to
		// page 1 also fires onPageSelected when the page changes, which dismisses it again.
		if (textFullLayout.getVisibility() == View.VISIBLE) {
			textFullLayout.setVisibility(View.GONE);
			if (viewPagerText.getCurrentItem() == 0) {
				Fragment_Text.dismissSoftKeyboard(inputMethodManager, addTxtEditText);
			}
			viewPagerText.setCurrentItem(1);
		}
	}

	@SuppressLint("NewApi")
	public void onClickbtn(View v) {
		// Dispatches on the clicked view's id: j1 opens the text panel, Z0 picks a gallery image,
		// X0 and a3 toggle the pickers, and R0 saves.
		switch (v.getId()) {
			case R.id.j1:
				textFullLayout.setVisibility(View.VISIBLE);
				// Resets the editor and clears temp_sticker, so the next addTextSticker creates a
				// new sticker.
				Fragment_Text.setDefaultValues(addTxtEditText, this);
				temp_sticker=null;
				stickerGallery.setVisibility(View.GONE);
				frameGallery.setVisibility(View.GONE);
				break;
			case R.id.Z0:
				stickerGallery.setVisibility(View.GONE);
				frameGallery.setVisibility(View.GONE);
				// Failures to start the picker, such as no app handling ACTION_PICK, are
				// swallowed.
				try {
					Intent in = new Intent(Intent.ACTION_PICK);
					in.setType("image/*");
					startActivityForResult(in, REQUEST_CODE_GALLERY);
				} catch (Exception exception) {

				}
				break;
			case R.id.X0:
				if(stickerGallery.getVisibility()==View.GONE){
					// The adapter is rebuilt each time the picker is shown.
					bindStickerGallery();
					stickerGallery.setVisibility(View.VISIBLE);
					frameGallery.setVisibility(View.GONE);
				}
				else
					stickerGallery.setVisibility(View.GONE);			
				break;
			case R.id.a3:
				if(frameGallery.getVisibility()==View.GONE){
					bindFrameGallery();
					frameGallery.setVisibility(View.VISIBLE);
					stickerGallery.setVisibility(View.GONE);
				}
				
				else
					frameGallery.setVisibility(View.GONE);
				break;

			case R.id.R0:
				// Locked before the snapshot; it is unlocked again only on the write failure path,
				// because on success the activity finishes.
				stickerView.setLocked(true);
				stickerGallery.setVisibility(View.GONE);
				frameGallery.setVisibility(View.GONE);
				try
				{

						relsave.invalidate();
						 relsave.setDrawingCacheEnabled(true);
						 // A null cache makes compress throw inside the inner try, which takes the
						 // write failure path.
						 Bitmap snapshot = relsave.getDrawingCache();

						String root =  Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();

					// Folder under the public Pictures directory, named after AppConfig.appTitle;
					// the result of mkdirs is not checked.
					File myDir = new File(root + "/" + AppConfig.appTitle);
						myDir.mkdirs();

						// The timestamp in the name means the exists and delete check matters only
						// for a clash within the same millisecond.
						File file = new File(myDir, AppConfig.appTitle+ System.currentTimeMillis() +".jpg");
						// Stored in AppConfig before the write, together with imageUri below.
						AppConfig.imageFilePath = file.getPath();
						if (file.exists()) {
							file.delete();
						}
						try {
							if (!file.exists()) {
								file.createNewFile();
							}
							try (FileOutputStream ostream = new FileOutputStream(file)) {
								// A false return from compress is turned into an IOException, so
								// it takes the same failure path as a stream error.
								if (!snapshot.compress(Bitmap.CompressFormat.PNG, 10, ostream)) {
									throw new IOException("image not written: " + file);
								}
							}
						} catch (Exception e) {
							// Nothing was saved: the editor stays open and its stickers movable.
							e.printStackTrace();
							stickerView.setLocked(false);
							Toast.makeText(this, "Image Not Saved", Toast.LENGTH_SHORT).show();
							// Leaves the switch, skipping the media scan, the Share_Activity start
							// and finish.
							break;
						}

						// Asks the media scanner to index the new file so gallery apps can list
						// it.
						Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						Uri contentUri = Uri.fromFile(new File(AppConfig.imageFilePath));
						AppConfig.imageUri = contentUri;
						mediaScanIntent.setData(contentUri);
						sendBroadcast(mediaScanIntent);

						Intent mIntent = new Intent(Edit_Activity.this,
								Share_Activity.class);
						// Opens the share screen, shows an ad if AdManager reports one ready, then
						// closes this editor.
						mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(mIntent);
						AdManager.showIfReady();
				finish();

				}
				catch(OutOfMemoryError e)
				{
					e.printStackTrace();
					Log.e("Memory exceptions", "exceptions" + e);
				}

				catch (Exception e) {
					e.printStackTrace();
					Log.e("exceptions", "exceptions" + e);
				}

				break;

		}
	}

	@Override
	public void onBackPressed() {
		// Broadcasts the plain action string "ACTION_CLOSE" before finishing and showing an ad.
		sendBroadcast(new Intent("ACTION_CLOSE"));
		finish();
		AdManager.showIfReady();
	}

	/**
	 * Builds the text panel: the keyboard service, the input field, the M2 layout inflated into
	 * V5, a four-page tab pager, and the sticker operation listener that links text stickers to
	 * temp_sticker.
	 */
	private void bindTextStickerView() {
		inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
		addTxtEditText = findViewById(R.id.s0);
		textFullLayout = findViewById(R.id.i6);
		ViewGroup dummyLayout = findViewById(R.id.V5);
		dummyLayout.addView(LayoutInflater.from(Edit_Activity.this).inflate(R.layout.M2, dummyLayout, false));
		viewPagerText = findViewById(R.id.Sb);
		SmartTabLayout viewPagerTab = findViewById(R.id.Ub);
		viewPagerText.setPagingEnabled(false);
		final LayoutInflater inflater = LayoutInflater.from(viewPagerTab.getContext());
		viewPagerTab.setCustomTabView(new SmartTabLayout.TabProvider() {
			@Override
			public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
				ImageView icon = (ImageView) inflater.inflate(R.layout.O, container, false);
				switch (position) {
					case 0:
						icon.setImageDrawable(getResources().getDrawable(R.drawable.G2));
						break;
					case 1:
						icon.setImageDrawable(getResources().getDrawable(R.drawable.F2));
						break;
					case 2:
						icon.setImageDrawable(getResources().getDrawable(R.drawable.E2));
						break;
					case 3:
						icon.setImageDrawable(getResources().getDrawable(R.drawable.x2));
						break;
					default:
						throw new IllegalStateException("Invalid position: " + position);
				}
				return icon;
			}
		});
		// Four separate Fragment_Text instances, each under the same title.
		FragmentPagerItems pages = new FragmentPagerItems(this);
		pages.add(FragmentPagerItem.of("Fragment_Text", Fragment_Text.class));
		pages.add(FragmentPagerItem.of("Fragment_Text", Fragment_Text.class));
		pages.add(FragmentPagerItem.of("Fragment_Text", Fragment_Text.class));
		pages.add(FragmentPagerItem.of("Fragment_Text", Fragment_Text.class));
		viewPagerText.setAdapter(new FragmentPagerItemAdapter(getSupportFragmentManager(), pages));
		viewPagerTab.setViewPager(viewPagerText);
		// Opens on page 1, so the keyboard does not appear until page 0 is chosen.
		viewPagerText.setCurrentItem(1, true);
		viewPagerText.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Page 0 shows the keyboard, and every other page hides it.
				if (position == 0) {
					Fragment_Text.showSoftKeyboard(inputMethodManager, addTxtEditText);
				} else {
					Fragment_Text.dismissSoftKeyboard(inputMethodManager, addTxtEditText);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
			@Override
			public void onStickerClicked(Sticker sticker) {
				if (sticker instanceof TextSticker) {
					// A clicked text sticker becomes the edit target and its text, typeface,
					// colour and alpha are loaded into the field, so addTextSticker will update
					// it.
					temp_sticker = (TextSticker) sticker;
					textFullLayout.setVisibility(View.VISIBLE);
					addTxtEditText.setText(temp_sticker.getText().toString());
					addTxtEditText.setTypeface(temp_sticker.getTypeface());
					addTxtEditText.setTextColor(temp_sticker.getTextColor());
					addTxtEditText.getPaint().setAlpha(temp_sticker.getAlpha());
					viewPagerText.setCurrentItem(1, true);
				}
			}

			@Override
			public void onStickerAdded(Sticker sticker) {

			}

			@Override
			public void onStickerTouchedDown(Sticker sticker) {

			}

			@Override
			public void onStickerDeleted(Sticker sticker) {
				if (sticker instanceof TextSticker) {
					// Clears the target on any text sticker deletion, even when it was not the one
					// being edited.
					temp_sticker = null;
					stickerView.invalidate();
				}
			}

			@Override
			public void onStickerDoubleTapped(Sticker sticker) {
				if (sticker instanceof TextSticker) {
					// A double tap removes the text sticker outright.
					stickerView.remove(sticker);
					stickerView.invalidate();
				}
			}

			@Override
			public void onStickerZoomFinished(Sticker sticker) {

			}
		});
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1; neither stream is closed here, so the
	 * caller's try-with-resources does that.
	 */
	public static void copyStream(InputStream input, OutputStream output) throws IOException {
		byte[] buffer = new byte[1024];
		int bytesRead;
		while (true) {
			bytesRead = input.read(buffer);
			if (bytesRead == -1) {
				break;
			}
			output.write(buffer, 0, bytesRead);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
		// Cancelled or failed results are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQUEST_CODE_GALLERY:
					try {
						// The picked content is copied into a private app file that is overwritten
						// on each pick, and a failure anywhere shows a toast instead of cropping.
						mFileTemp = getFileStreamPath(TEMP_PHOTO_FILE_NAME);
						try (InputStream input = getContentResolver().openInputStream(imageReturnedIntent.getData())) {
							mFileTemp.createNewFile();
							//generate the temp image file
							try (FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp)) {
								copyStream(input, fileOutputStream);
							}
						}
						startCropImage();
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(this, "Image Not Loaded", Toast.LENGTH_SHORT).show();
					}
					break;
					case  REQUEST_CODE_CROP_IMAGE:	{
						// The returned path is only checked for null; the bitmap is decoded from
						// mFileTemp, the path handed to the cropper in startCropImage.
						String path = imageReturnedIntent.getStringExtra("image-path");
						if(path==null)return;
						Bitmap bitmap = BitmapFactory.decodeFile(mFileTemp.getPath());
						BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
						stickerView.addSticker(new DrawableSticker(drawable));
						stickerGallery.setVisibility(View.GONE);
						frameGallery.setVisibility(View.GONE);
						break;
					}
			}
		}
	}

	private void startCropImage() {
		// Hands the temp file path to CropImage; its result returns to onActivityResult under
		// REQUEST_CODE_CROP_IMAGE.
		Intent intent = new Intent(this, CropImage.class);
		intent.putExtra("image-path", mFileTemp.getPath());
		intent.putExtra("scale", true);

		intent.putExtra("aspectX", 0);
		intent.putExtra("aspectY", 0);

		startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
