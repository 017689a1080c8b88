/*
 * Shows one verb tense as a scrolling single-column grid, with the tense chosen by the "type"
 * string extra of the launching intent. It also offers a full-screen popup with a three-column
 * table of irregular verbs. Both grids get their text by building resource names from type, row
 * and column at runtime, and size their text as fractions of the screen diagonal in pixels.
 * onCreate must fill type, screenDiagonal, typeface and tenseRows before the adapters render,
 * because getView reads these shared fields. When the saved "isPremium" flag is not set, onCreate
 * also builds adView below the content.
 */
package com.weltano.english.kids.learn.game;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.topics.DisplayUtils;
import x1.f_2;
import x1.g_2;
import x1.i_2;

public class AverbTenses extends Activity implements View.OnClickListener  {


	/**
	 * Set to the screen's grid in onCreate, then replaced by the popup's grid each time
	 * showIrregularVerbsPopup runs, so after the first popup it refers to the popup grid.
	 */
	private GridView gridView;
	/**
	 * Filled from resources inside showIrregularVerbsPopup before IrregularVerbAdapter is
	 * attached; getCount multiplies it by three, so it must be set first or the grid shows
	 * nothing.
	 */
	private int irregularVerbRows;
	private ImageView irregularVerbsButton;
	private LinearLayout headerLayout;
	/**
	 * Cell count for TenseAdapter, read in onCreate from the integer resource named type +
	 * "_num_rows".
	 */
	private int tenseRows;
	private ImageView headImage;
	/**
	 * Read in onCreate before any adapter is attached, since both getView methods multiply it to
	 * get text sizes.
	 */
	private double screenDiagonal;
	private double screenDiagonalInches;
	/**
	 * Tense key from the intent. It forms the names of strings, an integer, a color and a
	 * drawable. A name with no matching resource makes getIdentifier return 0, and loading id 0
	 * throws Resources.NotFoundException; a missing extra gives names starting with "null".
	 */
	private String type;

	private Typeface typeface;
	private ImageView homeButton;
	/**
	 * Only the "isPremium" flag is read from these preferences here.
	 */
	private SharedPreferences prefs;
	private FrameLayout adContainer;
	private FirebaseAnalytics analytics;
	/**
	 * Created only when the premium flag is false; otherwise it stays null.
	 */
	private i_2 adView;

	/**
	 * Shared by the home button and the back key, so both leave with the same animation.
	 */
	private void closeActivity() {
        finish();

        // Called right after finish so this animation pair replaces the default exit transition;
        // onCreate uses the same pair when entering.
        overridePendingTransition(R.anim.entrada, R.anim.salida);
    }

	/**
	 * Takes the display width in pixels and divides it by density to get a width in
	 * density-independent units, then passes it with this activity to g_2.a. For example, 1080 px
	 * at density 3.0 gives 360.
	 */
	private g_2 buildAdSize() {
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;

		// The cast truncates, so 1080 px at density 2.75 gives 392 rather than 392.7.
		int adWidth = (int) (widthPixels / density);

		return g_2.a(this, adWidth);
	}

	/**
	 * Feeds the popup grid. Every cell reads one string named after its 1-based row and column,
	 * and each column has its own fixed text and background colors.
	 */
	public class IrregularVerbAdapter extends BaseAdapter {
        private int columnWidth;
		private Typeface typeface;
		private LinearLayout.LayoutParams layoutParams;

        public IrregularVerbAdapter(Context context,int columnW, Typeface typeface) { 
    		this.columnWidth=columnW;
    		this.typeface=typeface;

			// One params object is shared by all cells: full column width and half of it as
			// height. For example, a 342 px column gives 171 px cells.
			layoutParams = new LinearLayout.LayoutParams(columnWidth, (int) (columnWidth*0.5));
        }   
      
        public int getCount() { 
            // Three cells per row, filled left to right. With zero rows the grid is empty.
            return irregularVerbRows*3;
        }   
      
        public Object getItem(int position) { 
            return position; 
        }   

        public long getItemId(int position) { 
            return position; 
        }   
      
        /**
         * Turns the flat position into a row and column, colors the cell by column, and loads its
         * text by name. It uses the outer activity's resources, inflater, screenDiagonal and
         * irregularVerbRows.
         */
        public View getView(int position, View convertView, ViewGroup parent) { 
        	View grid;
        	// Recycled views are reused as they are. This is safe because every cell sets the same
        	// attributes below, so no recycled value survives.
        	if (convertView == null) { // if it's not recycled, initialize some attributes             
        		grid = getLayoutInflater().inflate(R.layout.mygrid_irregularverb, parent, false);   
            } else {             
            	grid = convertView;
            } 
        	
        	final LinearLayout llhijo = (LinearLayout) grid.findViewById(R.id.llhijo);
        	final LinearLayout llnieto = (LinearLayout) grid.findViewById(R.id.llnieto);
	        final TextView textViewIrregularVerb = (TextView) grid.findViewById(R.id.tv_irregularverb);

	        textViewIrregularVerb.setTypeface(typeface);
	        // For example, a 2000 px diagonal gives 46 px text, the same size the popup headers
	        // use.
	        textViewIrregularVerb.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (screenDiagonal*0.023));  

	        /**
	         * position -> row,column
	         * 0,0 0,1 0,2  
	         * 1,0 1,1 1,2  
	         * 2,0 2,1 2,2  
	         * */
	        int column = 0;
	        int row = 0;

	        // Position 7 takes the final branch: 7 / 3 = row 2 and 7 % 3 = column 1. The first
	        // three positions land on row 0, columns 0 to 2.
	        if(position==0) {
	        	row=0;
	        	column = 0;
	        } else if(position==1) {
	        	row=0;
	        	column = 1;
	        } else if(position==2) {
	        	row=0;
	        	column = 2;
	        } else {
				row=position/3;
				column = position%3;
			}
			
			// Colors depend on the column alone, so each of the three forms keeps one shade down
			// the whole table.
			if(column==0) {
				textViewIrregularVerb.setTextColor(0xFF363636);
				textViewIrregularVerb.setBackgroundColor(0xFFFFFFFF);
			} else if(column==1) {
				textViewIrregularVerb.setTextColor(0xFF222222);
				textViewIrregularVerb.setBackgroundColor(0xFFebebeb);
			} else {
				textViewIrregularVerb.setTextColor(0xFF111111);
				textViewIrregularVerb.setBackgroundColor(0xFFd6d6d6);
			}
	        // Row and column become 1-based, so position 7 builds "3_2" and the key
	        // "irregularverb3_2". Row 0 of the keys is left to the popup's header labels.
	        String word = row+1+"_"+(column+1);
	        
	        // A key with no matching string resource makes getIdentifier return 0, and getString
	        // then throws.
	        textViewIrregularVerb.setText(getResources().getString(getResources().getIdentifier("@string/irregularverb"+word, "string", getApplicationContext().getPackageName())));
	        // Setting the params on every bind keeps a recycled cell at the fixed 2:1 size.
	        llnieto.setLayoutParams(layoutParams); //causes layout update
	        return grid; 
      
        }
    }
	
	/**
	 * Feeds the main grid with tenseRows cells. It chooses each cell's role (header, example row
	 * or extra-info row) from its position and type, then picks the cell height from how much text
	 * the cell holds.
	 */
	public class TenseAdapter extends BaseAdapter {
        private int columnWidth;
		private Typeface typeface;
		private LinearLayout.LayoutParams params30;
		private LinearLayout.LayoutParams params40;
		private LinearLayout.LayoutParams params50;

		private LinearLayout.LayoutParams params60;
		private LinearLayout.LayoutParams params70;
		private LinearLayout.LayoutParams params80;
		private LinearLayout.LayoutParams params15;

        public TenseAdapter(Context context,int columnW, Double screenWidth, Typeface typeface) { 
    		this.columnWidth=columnW;
    		this.typeface=typeface;

			// Heights are precomputed once as fractions of the column width. For example, columnW
			// 972 gives 145, 291, 388, 486, 583, 680 and 777 px for 15% to 80%.
			params15 = new LinearLayout.LayoutParams(columnWidth, (int) (columnWidth*.15));
			params30 = new LinearLayout.LayoutParams(columnWidth, (int) (columnWidth*.3));
			params40 = new LinearLayout.LayoutParams(columnWidth, (int) (columnWidth*.4));
			params50 = new LinearLayout.LayoutParams(columnWidth, (int) (columnWidth*.5));
			params60 = new LinearLayout.LayoutParams(columnWidth, (int) (columnWidth*.6));
			params70 = new LinearLayout.LayoutParams(columnWidth, (int) (columnWidth*.7));
			params80 = new LinearLayout.LayoutParams(columnWidth, (int) (columnWidth*.8));
        }   
      
        public int getCount() { 
            // Comes from the resource count, so the strings for every position below it must exist
            // for the current type.
            return tenseRows;
        }   
      
        public Object getItem(int position) { 
            return position; 
        }   

        public long getItemId(int position) { 
            return position; 
        }   
        
        
        
      
        /**
         * First resets every attribute a recycled view may carry. It then chooses the cell's role
         * from position and type, loads its text by resource name, and finally sizes llnieto from
         * the text length.
         */
        public View getView(int position, View convertView, ViewGroup parent) { 
        	View grid;
        	if (convertView == null) { // if it's not recycled, initialize some attributes             
        		grid = getLayoutInflater().inflate(R.layout.mygrid_verbtences, parent, false);   
            } else {             
            	grid = convertView;
            } 
        	
        	final LinearLayout llhijo = (LinearLayout) grid.findViewById(R.id.llhijo);
        	final LinearLayout llnieto = (LinearLayout) grid.findViewById(R.id.llnieto);
	        final TextView textView1= (TextView) grid.findViewById(R.id.tv1);
	        final TextView textView2= (TextView) grid.findViewById(R.id.tv2);
	        final ImageView imageViewIcon= (ImageView) grid.findViewById(R.id.iv_icon);
	        // Resetting the icon, visibility, background, colors, gravity and size here is needed
	        // because a recycled header cell would otherwise keep its hidden icon, centered text
	        // and grey background.
	        imageViewIcon.setImageResource(android.R.color.transparent);
	        imageViewIcon.setVisibility( View.VISIBLE );
	        textView1.setVisibility( View.VISIBLE );
	        textView2.setVisibility( View.VISIBLE );
				llhijo.setBackgroundColor(0xFFFFFFFF);
				textView1.setTextColor(0xFF3A3A3A);
				textView2.setTextColor(0xFF3A3A3A);
				textView1.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				float defaultPixelsTextSize = (float) (screenDiagonal*.02);
				textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultPixelsTextSize);
				textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultPixelsTextSize);
			
			// These two types have three header cells (0, 5, 10) and two extra-info cells (4, 9).
			// The other types have two headers (0, 5) and one extra-info cell (4).
			if(type.equals("presentsimple") || type.equals("pastsimple")) {
				/**
				 * 1 - subject + verbo
				 * 2 - positive
				 * 3 - negative
				 * 4 - interrogative
				 * 5 - extra info
				 * */
				 if(position==0 || position==5 || position==10) {
					 // A header cell shows one centered, larger string named type + (position+1)
					 // on a grey background, with no icon and no second text.
					 imageViewIcon.setVisibility( View.GONE);
					 textView1.setText(getResources().getIdentifier("@string/"+type+(position+1), "string", getApplicationContext().getPackageName()));
					 textView2.setVisibility( View.GONE);
					 llhijo.setBackgroundColor(0xFFE7E7E7);
						textView1.setGravity(Gravity.CENTER);
						defaultPixelsTextSize = (float) (screenDiagonal*.025);
						textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultPixelsTextSize);
				} else if(position==4 ||  position==9) {
						 // An extra-info cell shows the info icon and a single string, without the
						 // second text.
						 imageViewIcon.setImageResource( R.drawable.icon_extrainfo);
						 textView1.setText(getResources().getIdentifier("@string/"+type+(position+1), "string", getApplicationContext().getPackageName()));
						 textView2.setVisibility( View.GONE);
					 } else {
						// Example rows use two strings: for type "pastsimple" at position 6 the
						// keys are "pastsimple7_1" and "pastsimple7_2".
						textView1.setText(getResources().getIdentifier("@string/"+type+(position+1)+"_1", "string", getApplicationContext().getPackageName()));
				        textView2.setText(getResources().getIdentifier("@string/"+type+(position+1)+"_2", "string", getApplicationContext().getPackageName()));
				        // Positions 1 to 3 and 6 to 8 get the positive, negative and interrogative
				        // icons in turn, and each icon has a matching color for the second text.
				        if(position==1) {
				    		 imageViewIcon.setImageResource( R.drawable.icon_positive);
				    		 textView2.setTextColor(Color.parseColor("#02732B"));
				    	 } else if(position==2) {
				    		 imageViewIcon.setImageResource( R.drawable.icon_negative);
				    		 textView2.setTextColor(Color.parseColor("#90180f"));
				    	 } else if(position==3 ) {
				    		 imageViewIcon.setImageResource( R.drawable.icon_interrogative);
				    		 textView2.setTextColor(Color.parseColor("#0f6690"));
				    	 }else if(position==6 ) {
				    		 imageViewIcon.setImageResource( R.drawable.icon_positive);
				    		 textView2.setTextColor(Color.parseColor("#02732B"));
				    	 } else if(position==7) {
				    		 imageViewIcon.setImageResource( R.drawable.icon_negative);
				    		 textView2.setTextColor(Color.parseColor("#90180f"));
				    	 } else if(position==8) {
				    		 imageViewIcon.setImageResource( R.drawable.icon_interrogative);
				    		 textView2.setTextColor(Color.parseColor("#0f6690"));
				    	 }else {
				    		 // Any later position (11 and up) has no icon and uses one shared text
				    		 // color.
				    		 imageViewIcon.setVisibility( View.GONE);
				    		 textView2.setTextColor(Color.parseColor("#5600ad"));
				    	 }
					 }
				} else {
					
					// For the other types only positions 1 to 3 carry icons. From position 6 on,
					// every cell is a two-part row without an icon.
					if( position==0 ||  position==5) {
						 imageViewIcon.setVisibility( View.GONE);
						 textView1.setText(getResources().getIdentifier("@string/"+type+(position+1), "string", getApplicationContext().getPackageName()));
						 textView2.setVisibility( View.GONE);
						 llhijo.setBackgroundColor(0xFFE7E7E7);
							textView1.setGravity(Gravity.CENTER);
							defaultPixelsTextSize = (float) (screenDiagonal*.025);
							textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultPixelsTextSize);
				 } else if(position==4) {
						 imageViewIcon.setImageResource( R.drawable.icon_extrainfo);
						 textView1.setText(getResources().getIdentifier("@string/"+type+(position+1), "string", getApplicationContext().getPackageName()));
						 textView2.setVisibility( View.GONE);
					 } else {
						textView1.setText(getResources().getIdentifier("@string/"+type+(position+1)+"_1", "string", getApplicationContext().getPackageName()));
				        textView2.setText(getResources().getIdentifier("@string/"+type+(position+1)+"_2", "string", getApplicationContext().getPackageName()));
				        if(position==1) {
				    		 imageViewIcon.setImageResource( R.drawable.icon_positive);
				    		 textView2.setTextColor(Color.parseColor("#02732B"));
				    	 } else if(position==2) {
				    		 imageViewIcon.setImageResource( R.drawable.icon_negative);
				    		 textView2.setTextColor(Color.parseColor("#90180f"));
				    	 } else if(position==3) {
				    		 imageViewIcon.setImageResource( R.drawable.icon_interrogative);
				    		 textView2.setTextColor(Color.parseColor("#0f6690"));
				    	 } else {
				    		 imageViewIcon.setVisibility( View.GONE);
				    		 textView2.setTextColor(Color.parseColor("#5600ad"));
				    	 }
					 }
				}

				// Positions 0 and 5 are headers for every type, so they always get the 15% height.
				if(position==0 || position==5) {
					textView1.setTypeface(typeface);
					textView2.setTypeface(typeface);
					llnieto.setLayoutParams(params15);
		        } else {
		        	if(type.equals("presentsimple") || type.equals("pastsimple")) {
		        		// Position 10 is a header only for the two simple tenses. For other types
		        		// it falls to the text-based sizing below.
		        		if(position==0 || position==5 || position==10) {
		        			textView1.setTypeface(typeface);
		        			textView2.setTypeface(typeface);
		        			llnieto.setLayoutParams(params15);
		        		} else {
		        			textView1.setTypeface(typeface);
		        			textView2.setTypeface(typeface);
		        			
		        			// Counts newlines by comparing each string's length with and without
		        			// them.
		        			String text1 = textView1.getText().toString();
		        			int count = (text1.length() - text1.replace("\n", "").length());
		        			String text2 = textView2.getText().toString();
		        			count += (text2.length() - text2.replace("\n", "").length());
		        			
		        			// each line break weighs as 40 characters
		        			int heightText = count*40; 
		        	        // The score is the total characters plus 40 per newline. For example,
		        	        // 30 + 70 characters with 2 newlines give 100 + 80 = 180, which is
		        	        // above 120, so params40 applies (388 px for a 972 px column). A score
		        	        // of 20 or less gets 15%.
		        	        if((textView1.getText().toString().length()+textView2.getText().toString().length()+heightText)>480)
		        	        	llnieto.setLayoutParams(params80);
		        	        else if((textView1.getText().toString().length()+textView2.getText().toString().length()+heightText)>400)
		        	        	llnieto.setLayoutParams(params70);
		        	        else if((textView1.getText().toString().length()+textView2.getText().toString().length()+heightText)>320)
		        	        	llnieto.setLayoutParams(params60);
		                    else if((textView1.getText().toString().length()+textView2.getText().toString().length()+heightText)>240)
		                        llnieto.setLayoutParams(params50);
		                    else if((textView1.getText().toString().length()+textView2.getText().toString().length()+heightText)>120)
		                       llnieto.setLayoutParams(params40);
		                    else if((textView1.getText().toString().length()+textView2.getText().toString().length()+heightText)>20)
		                        llnieto.setLayoutParams(params30);
		                    else
		                        llnieto.setLayoutParams(params15);
		        		}
		        	}
		        	else {
	        			// Same scoring as the simple-tense branch, applied to every non-header
	        			// cell of the other types.
	        			textView1.setTypeface(typeface);
	        			textView2.setTypeface(typeface);

	        			String text1 = textView1.getText().toString();
	        			int count = (text1.length() - text1.replace("\n", "").length());
	        			String text2 = textView2.getText().toString();
	        			count += (text2.length() - text2.replace("\n", "").length());
	        			
	        			// each line break weighs as 40 characters
	        			int heightText = count*40; 
	        	        if((textView1.getText().toString().length()+textView2.getText().toString().length()+heightText)>480)
	        	        	llnieto.setLayoutParams(params80);
	        	        else if((textView1.getText().toString().length()+textView2.getText().toString().length()+heightText)>400)
	        	        	llnieto.setLayoutParams(params70);
	        	        else if((textView1.getText().toString().length()+textView2.getText().toString().length()+heightText)>320)
	        	        	llnieto.setLayoutParams(params60);
	                    else if((textView1.getText().toString().length()+textView2.getText().toString().length()+heightText)>240)
	                        llnieto.setLayoutParams(params50);
	                    else if((textView1.getText().toString().length()+textView2.getText().toString().length()+heightText)>120)
	                       llnieto.setLayoutParams(params40);
	                    else if((textView1.getText().toString().length()+textView2.getText().toString().length()+heightText)>20)
	                        llnieto.setLayoutParams(params30);
	                    else
	                        llnieto.setLayoutParams(params15);
		        	}
		        }
			
	        // Stores the position on the inner layout so code holding the view can recover which
	        // row it shows.
	        llhijo.setTag(position);
	        
	        
	        return grid; 
      
        }
    }
	
	/**
	 * Builds a fresh popup on each call. It fills the shared irregularVerbRows before attaching
	 * the adapter, sets the column header labels, and wires the close icon to dismiss the popup.
	 */
	private void showIrregularVerbsPopup() {
		// inflate the layout of the popup window from an xml    
		final LayoutInflater inflater = (LayoutInflater) AverbTenses.this.getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		final View popupView = inflater.inflate(R.layout.popup_irregular_verbs, null);

		// create the popup window
		int width = ViewGroup.LayoutParams.MATCH_PARENT;
		int height = ViewGroup.LayoutParams.MATCH_PARENT;
		final PopupWindow popupWindow = new PopupWindow(popupView, width, height);
		// The popup covers the whole screen, and this background dims the activity behind it.
		ColorDrawable cd = new ColorDrawable(0xCF000000); //semitransparent
		popupWindow.setBackgroundDrawable(cd);  
		// A focusable PopupWindow receives key events, so the back key dismisses the popup instead
		// of reaching onBackPressed.
		popupWindow.setFocusable(true); //this makes the popup itself focusable
		popupWindow.setOutsideTouchable(true);
		// Three columns share 95% of the width. For example, 1080 px gives 342 px per cell, which
		// becomes the adapter's column width and the base for its cell height.
		int widthGridCell = (int) (DisplayUtils.getScreenWidthPixels(AverbTenses.this)*0.95/3);
		// Must run before setAdapter below, since the adapter's getCount reads this field.
		irregularVerbRows = AverbTenses.this.getResources().getInteger(AverbTenses.this.getResources().getIdentifier("@integer/irregularverb_num_rows", "string", AverbTenses.this.getApplicationContext().getPackageName()));

		// This overwrites the activity's gridView field with the popup's grid.
		gridView = (GridView) popupView.findViewById(R.id.gridview);  
		gridView.setAdapter(new IrregularVerbAdapter(AverbTenses.this, widthGridCell, typeface));


		final TextView textViewHead = (TextView) popupView.findViewById(R.id.tv_irregularverbs_title);

		final TextView textViewBaseForm = (TextView) popupView.findViewById(R.id.tv_baseform);
		final TextView textViewPastSimple = (TextView) popupView.findViewById(R.id.tv_pastsimple);
		final TextView textViewPastParticiple = (TextView) popupView.findViewById(R.id.tv_pastparticiple);

		textViewHead.setTypeface(typeface);
		textViewBaseForm.setTypeface(typeface);
		textViewPastSimple.setTypeface(typeface);
		textViewPastParticiple.setTypeface(typeface);
		
		textViewHead.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (screenDiagonal*0.023));
		textViewBaseForm.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (screenDiagonal*0.023));
		textViewPastSimple.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (screenDiagonal*0.023));
		textViewPastParticiple.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (screenDiagonal*0.023));

		// Header labels use index 0 ("irregularverb0" and "_1" to "_3"), which the grid never
		// builds because its rows start at 1.
		textViewHead.setText(getResources().getIdentifier("@string/irregularverb0", "string", getApplicationContext().getPackageName()));
		
		textViewBaseForm.setText(getResources().getIdentifier("@string/irregularverb0_1", "string", getApplicationContext().getPackageName()));
        textViewPastSimple.setText(getResources().getIdentifier("@string/irregularverb0_2", "string", getApplicationContext().getPackageName()));
        textViewPastParticiple.setText(getResources().getIdentifier("@string/irregularverb0_3", "string", getApplicationContext().getPackageName()));
        
		// Closing only dismisses the popup; the activity and its grid stay as they were.
		final ImageView groupClose= (ImageView) popupView.findViewById(R.id.close);
		groupClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		// show the popup window
		popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
	}
    
	
    /**
     * Routes the back key through closeActivity so leaving uses the custom animation.
     */
    public void onBackPressed() {
		closeActivity();
	}
	

    /**
     * The order matters: the layout must be set before the findViewById calls, and typeface,
     * screenDiagonal, type and tenseRows must be filled before TenseAdapter is attached.
     */
    @Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		setContentView(R.layout.averbtenses);
        overridePendingTransition(R.anim.entrada, R.anim.salida);
		analytics = FirebaseAnalytics.getInstance(this);
		AverbTenses.this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    	// Loaded once here and read only for the premium check at the end of onCreate.
    	prefs = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
		typeface = Typeface.createFromAsset(getAssets(), "fonts/orkney_medium.otf");

		// Used only for the main grid's column width, taken as 90% of it.
		double screenWidthPixels = DisplayUtils.getScreenWidthPixels(this);
		// All text sizes in this screen are fractions of the diagonal in pixels, so they scale with
		// it.
		screenDiagonal = DisplayUtils.getScreenDiagonalPixels(this);
		screenDiagonalInches = DisplayUtils.getScreenDiagonalInches(this);

		headerLayout=(LinearLayout) findViewById(R.id.background_head);
		homeButton=(ImageView) findViewById(R.id.home);

		homeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				closeActivity();
			}
		});

        // Every resource name below depends on this value, so it is read before them.
        type=getIntent().getStringExtra("type");
        	
        // Looks up the integer resource named after type to get the main grid's cell count.
        tenseRows = AverbTenses.this.getResources().getInteger(AverbTenses.this.getResources().getIdentifier("@integer/"+type+"_num_rows", "string", AverbTenses.this.getApplicationContext().getPackageName()));
    	headImage=(ImageView) findViewById(R.id.iv_head);
    	// The header image is the drawable named "icon_topic_name_" + type.
    	headImage.setImageResource(getResources().getIdentifier("@drawable/icon_topic_name_" + type, "drawable", AverbTenses.this.getApplicationContext().getPackageName()));
    		
    	headerLayout=(LinearLayout) findViewById(R.id.background_head);
		// The header color is the color resource whose name is the type string itself.
		int hexColor = getResources().getColor(getResources().getIdentifier(type, "color", getPackageName())); 
    	headerLayout.setBackgroundColor(hexColor);

	    gridView = (GridView) findViewById(R.id.gridview);
	        
	    // Columns are 90% of the screen width in pixels. This is separate from the diagonal value
	    // kept in screenDiagonal.
	    gridView.setAdapter(new TenseAdapter(this, (int) (screenWidthPixels*0.9), screenWidthPixels, typeface));
	    // Taps on cells have no effect; the listener body is empty.
	    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {  
	        }
	    });  
	        
		// Opens the irregular verb popup; each tap builds a new one.
		irregularVerbsButton=(ImageView) findViewById(R.id.iv_irregularverbs);
		irregularVerbsButton.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    		showIrregularVerbsPopup();
	    	}
	    });

        // A missing flag counts as false, so the adView block runs until the flag is saved as
        // true.
        if (!prefs.getBoolean("isPremium", false)) {
			adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
			adView = new i_2(this);
			adView.setAdUnitId(getString(R.string.banner_id));
			adContainer.addView(adView);
			f_2 adRequest = new f_2.a_2().c();
			g_2 adSize = buildAdSize();
			// The width fills the container and the height comes from adSize.c(this), matching the
			// width-based size that buildAdSize computes.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, adSize.c(this));
			adView.setLayoutParams(params);
			adView.setAdSize(adSize);
			// Called last, after the unit id, container, layout params and size are all set on
			// adView.
			adView.b(adRequest);
		}
		
    
	}
	
    /**
     * These lifecycle overrides only forward to the superclass; adView is not paused, resumed or
     * released here.
     */
    @Override
	public void onDestroy() {
        super.onDestroy();
	}
	
	@Override
	protected void onPause() {
        super.onPause();

	}
	   
	@Override
	public void onResume() {
        super.onResume();   
	}

	/**
	 * Satisfies View.OnClickListener. The click handlers in this class are separate anonymous
	 * listeners, so their clicks do not arrive here.
	 */
	@Override
	public void onClick(View v) {

	}

}
