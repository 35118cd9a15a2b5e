/*
 * Runs a picture quiz: each round plays a spoken prompt and the target item's sound, then shows
 * four item images with the target at a random position, and reacts to taps with chained audio
 * clips. onCreate loads every item from the item_properties assets and every question line from
 * questions/q1.txt. parseQuestion fills rightSoundName, rightAnswer and questionHint from the line
 * at questionOrder[questionIndex], and nextQuestion lays out the options. On a right answer, the
 * praise clip's completion either shows the interstitial (whose close handler advances instead),
 * calls parseQuestion and nextQuestion, or calls showResults after the last question. One
 * MediaPlayer and the shared soundFd field serve every clip, so each new clip resets the player
 * and replaces its completion listener.
 */
package com.dralavia.kidsabc;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import model.ItemInfo;
import model.QuestionShuffler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Random;

public class CorrectImageGameActivity extends Activity implements Callback {
	private LinearLayout btnLayout;
	private Button replayButton;
	private Button mainMenuButton;
	/**
	 * status image shown on the results page
	 */
	private ImageView statusImage;
	/**
	 * answer image options
	 */
	private ImageView optionImage1,optionImage2,optionImage3,optionImage4;
	/**
	 * side images of the game layout
	 */
	private ImageView sideImage1,sideImage2,sideImage3,sideImage4;
	/**
	 * text view for displaying the question
	 */
	private TextView questionView;
	/**
	 * text view for displaying the score
	 */
	private TextView scoreView;
	/**
	 * top layout of screen
	 */
	private View topLayout;
	/**
	 * bottom layout of screen
	 */
	private View bottomLayout;
	/**
	 * number of asked questions
	 */
	private int questionIndex;
	/**
	 * number of correct answers, used to pace the interstitial ad
	 */
	private int correctCount=0;

	/**
	 * sound
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * file descriptor for playing sounds
	 */
	private AssetFileDescriptor soundFd;
	/**
	 * list of all items parsed from property files
	 */
	private ArrayList<ItemInfo> items;
	/**
	 * list of lines read from the question text file
	 */
	private ArrayList<String> questionLines;
	/**
	 * list of shuffled question indices
	 */
	private ArrayList<Integer> questionOrder;
	/**
	 * shuffler used to shuffle elements
	 */
	private QuestionShuffler shuffler;
	/**
	 * sound id of the right answer
	 */
	private String rightSoundName;
	/**
	 * item name of the right answer
	 */
	private String rightAnswer;
	/**
	 * position (1-4) of the right answer
	 */
	private int rightPosition;
	/**
	 * hint for the question
	 */
	private String questionHint;
	/**
	 * player score
	 */
	private int score=0;
	/**
	 * number of mistakes
	 */
	private int mistakes=0;
	/**
	 * interstitial ad, shown after every sixth
	 * correct answer
	 */
	private InterstitialAd interstitialAd;

	/**
	 * ad request used to load the interstitial ad
	 */
	private AdRequest adRequest;

	/**
	 * shuffled indices of all items except the right answer
	 */
	private int[] otherIndices;


	
	/**
	 * loads the image of the item at the given index
	 */
	private Bitmap loadItemBitmap(int index)
	{
		// The path is built from the item's image name under graphics/. On an IOException the
		// trace is printed and null is returned, so that option shows no picture.
		try (InputStream in=getAssets().open("graphics/"+items.get(index).getImageName())) {
			return BitmapFactory.decodeStream(in);
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * loads the image of the item with the given name
	 */
	private Bitmap loadBitmapForName(String name)
	{
		// Linear search by item name that decodes the first match. If opening a match fails, later
		// items with the same name are still tried. Returns null when no item has that name or
		// every match fails.
		for ( int i = 0; i < items.size(); i++ )
		{
			if ( items.get(i).getName().equals(name) )
				try (InputStream in=getAssets().open("graphics/"+items.get(i).getImageName())) {
					return BitmapFactory.decodeStream(in);
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		
		return null;
	}
	
	/**
	 * show the page with the results
	 */
	private void showResults()
	{
		// Hides the four options and both layout halves and shows the button row and status image,
		// so only the results page remains until replay calls restartGame.
		scoreView.setText(score+"");
		
		btnLayout.setVisibility(View.VISIBLE);
		
		optionImage1.setVisibility(View.GONE);
		optionImage2.setVisibility(View.GONE);
		optionImage3.setVisibility(View.GONE);
		optionImage4.setVisibility(View.GONE);
		
		bottomLayout.setVisibility(View.GONE);
		topLayout.setVisibility(View.GONE);
		
		statusImage.setVisibility(View.VISIBLE);
		
		Animation zoomAnimation=AnimationUtils.loadAnimation(this, R.anim.zoom_right);
		statusImage.startAnimation(zoomAnimation);
		
		// The completion announcement plays first; the listener set below then picks a second clip
		// from the mistakes count.
		try {
			soundFd=getAssets().openFd("sounds/youhavecompletedthetest.mp3");
			mediaPlayer.reset();
			mediaPlayer.setDataSource(soundFd.getFileDescriptor(), soundFd.getStartOffset(), soundFd.getLength());
			soundFd.close();
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){

			@Override
			public void onCompletion(MediaPlayer mp) {
				
				try{
				// mistakes picks the verdict clip: 0 gives the no-mistakes clip, 1 to 6 the middle
				// one, 7 or more the last one; for example, 3 mistakes lands in the middle branch.
				// Each branch clears the listener after starting its clip, so the verdict plays
				// once and does not come back here.
				if ( mistakes == 0 && mp.equals(mediaPlayer) )
				{
					
						soundFd=getAssets().openFd("sounds/fantasticyouhavenomistakes.mp3");
						mp.reset();
						mediaPlayer.setDataSource(soundFd.getFileDescriptor(), soundFd.getStartOffset(), soundFd.getLength());
						soundFd.close();
						mediaPlayer.prepare();
						mediaPlayer.start();
						mediaPlayer.setOnCompletionListener(null);
						
				}else
				{if (mistakes <  7) {
					
					soundFd=getAssets().openFd("sounds/youaregoodbutcanmakeitbetter.mp3");
					mp.reset();
					mediaPlayer.setDataSource(soundFd.getFileDescriptor(), soundFd.getStartOffset(), soundFd.getLength());
					soundFd.close();
					mediaPlayer.prepare();
					mediaPlayer.start();
					mediaPlayer.setOnCompletionListener(null);
					
				} else {
					
						soundFd=getAssets().openFd("sounds/yourresultsnotgoodenough.mp3");
						mp.reset();
						mediaPlayer.setDataSource(soundFd.getFileDescriptor(), soundFd.getStartOffset(), soundFd.getLength());
						soundFd.close();
						mediaPlayer.prepare();
						mediaPlayer.start();
						mediaPlayer.setOnCompletionListener(null);
					
				}}
				}catch (IOException e) {
					e.printStackTrace();
				}
			}});
	}
	
	/**
	 * 
	 * Callback called on selection of an option
	 */
	private void onAnswerSelected(int option)
	{
		// Each switch below replaces these empty defaults, since each nextInt range matches its
		// cases exactly.
		String yesSoundId="";
		String noSoundId="",secondSoundId="";
		
		if ( rightPosition == option )
		{
			// right answer selected
			
			correctCount++;
			
			try {
				
				Random rand=new Random();
				// nextInt(8) yields 0 to 7, so soundIndex is 1 to 8 and all eight cases are
				// reachable; a draw of 0 maps to case 1.
				int soundIndex=rand.nextInt(8)+1;
				
				switch ( soundIndex )
				{
				
				case 1:
					
					yesSoundId="sounds/correct.mp3";
					break;
				
				case 2:
					
					yesSoundId="sounds/good.mp3";
					break;
				
				case 3:
					
					yesSoundId="sounds/thatwasright.mp3";
					break;
				
				case 4:
					
					yesSoundId="sounds/youaremakingprogress.mp3";
					break;
				
				case 5:
					
					yesSoundId="sounds/amazing.mp3";
					break;
					
				case 6:
					
					yesSoundId="sounds/fantastic.mp3";
					break;
				
				case 7:
					
					yesSoundId="sounds/awsome.mp3";
					break;
				
				case 8:
					
					yesSoundId="sounds/welldone.mp3";
					break;
					
				}
				
				// The click listener has already started the wrong animation on the tapped image;
				// clearing all four cancels it before the zoom runs on the right image.
				Animation zoomAnimation=AnimationUtils.loadAnimation(this, R.anim.zoom_right);
				optionImage1.clearAnimation();
				optionImage2.clearAnimation();
				optionImage3.clearAnimation();
				optionImage4.clearAnimation();
				// The right image is disabled so repeat taps are ignored until the praise clip
				// completes and re-enables all four. Positions 1 and 2 also hide bottomLayout, and
				// positions 3 and 4 hide topLayout.
				switch ( rightPosition )
				{
				
				case 1:
					optionImage1.setEnabled(false);
					optionImage1.startAnimation(zoomAnimation);
					optionImage2.setVisibility(View.GONE);
					optionImage3.setVisibility(View.GONE);
					optionImage4.setVisibility(View.GONE);
					bottomLayout.setVisibility(View.GONE);
					break;
				
				case 2:
					optionImage2.setEnabled(false);
					optionImage2.startAnimation(zoomAnimation);
					optionImage1.setVisibility(View.GONE);
					optionImage3.setVisibility(View.GONE);
					optionImage4.setVisibility(View.GONE);
					bottomLayout.setVisibility(View.GONE);
					break;
					
				case 3:
					optionImage3.setEnabled(false);
					optionImage3.startAnimation(zoomAnimation);
					optionImage1.setVisibility(View.GONE);
					optionImage2.setVisibility(View.GONE);
					optionImage4.setVisibility(View.GONE);
					topLayout.setVisibility(View.GONE);
					break;
					
				case 4:
					optionImage4.setEnabled(false);
					optionImage4.startAnimation(zoomAnimation);
					optionImage1.setVisibility(View.GONE);
					optionImage2.setVisibility(View.GONE);
					optionImage3.setVisibility(View.GONE);
					topLayout.setVisibility(View.GONE);
					break;
					
				}
				
				soundFd=getAssets().openFd(yesSoundId);
				mediaPlayer.reset();
				mediaPlayer.setDataSource(soundFd.getFileDescriptor(), soundFd.getStartOffset(), soundFd.getLength());
				soundFd.close();
				mediaPlayer.prepare();
				mediaPlayer.start();
				// The game advances only when the praise clip completes, so score and question
				// index change after the sound, not at the tap.
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){

					@Override
					public void onCompletion(MediaPlayer mp) {
						
						questionIndex++;
						// Each right answer is worth 10 points; wrong answers cost no points and
						// only raise mistakes.
						score=score+10;
						optionImage1.setEnabled(true);
						optionImage2.setEnabled(true);
						optionImage3.setEnabled(true);
						optionImage4.setEnabled(true);
						
						// questionIndex was just incremented, so once it equals
						// questionOrder.size() every question has been asked and the results page
						// is shown.
						if ( questionIndex < questionOrder.size() ) {
							
							// On this branch nothing advances here. The listener's onAdClosed() in
							// onCreate parses the question at questionIndex, so questionIndex must
							// already be incremented.
							if(interstitialAd.isLoaded()&&correctCount%6==0){
	
								interstitialAd.show();
								
							}else{
										
								// questionOrder entries are used as 1-based line numbers, hence
								// the -1 when indexing questionLines.
								parseQuestion(questionLines.get(questionOrder.get(questionIndex)-1));
								
								nextQuestion();
							} 
								
						} else {
							
							// change to game over layout
							showResults();
						}
				}});
				
			} catch (IOException e) {
				e.printStackTrace();
			}

		} else {
			
			// wrong answer
			
			mistakes++;
			try {
			
				Random rand=new Random();
				// nextInt(3)+1 gives 1 to 3, and each case sets both an opening clip and its
				// matching closing clip, so the two halves of the reply always pair up.
				int noSoundIndex=rand.nextInt(3)+1;
				
				switch ( noSoundIndex )
				{
				
				case 1:
					
					noSoundId="sounds/thatwas.mp3";
					secondSoundId="sounds/butyouneed.mp3";
					break;
					
				case 2:
					
					noSoundId="sounds/ohnothatwas.mp3";
					secondSoundId="sounds/butyouhavetoshowme.mp3";
					break;
					
				case 3:
					
					noSoundId="sounds/youhaveselected.mp3";
					secondSoundId="sounds/butyouwereaskedtofind.mp3";
					break;
					
				}
				
				// Copied into a final local so the nested completion listener can read it.
				final String secondSound=secondSoundId;
				
				soundFd=getAssets().openFd(noSoundId);
				mediaPlayer.reset();
				mediaPlayer.setDataSource(soundFd.getFileDescriptor(), soundFd.getStartOffset(), soundFd.getLength());
				soundFd.close();
				mediaPlayer.prepare();
				mediaPlayer.start();
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){

					// These one-element arrays are created fresh for each wrong tap, since each
					// tap builds a new listener. Each stage checks that its counter equals 1, so
					// the next clip starts only on that stage's first completion. The innermost
					// listener stays installed after the last clip, and its counter keeps a later
					// completion from replaying it.
					final int[] rightCount=new int[1];
					final int[] secondCount=new int[1];
					final int[] thirdCount=new int[1];
					
					@Override
					public void onCompletion(MediaPlayer mp) {
						
						// Clip order on a wrong tap: the opening reply, the tapped item's name,
						// the closing phrase, then the right answer's name.
						mp.reset();
						
						try {
							
						rightCount[0]++;
						if ( rightCount[0] == 1 ) {
							
							// A wrong tap is never at rightPosition, and nextQuestion fills
							// position N with otherIndices[N-1]. So otherIndices[option-1] is the
							// item actually shown at the tapped position.
							soundFd=getAssets().openFd("sounds/"+items.get(otherIndices[option-1]).getName()+".mp3");
							mp.reset();
							mp.setDataSource(soundFd.getFileDescriptor(), soundFd.getStartOffset(), soundFd.getLength());
							soundFd.close();
							mp.prepare();
							mp.start();
							mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
	
								@Override
								public void onCompletion(MediaPlayer mp) {
									
									try {
										secondCount[0]++;
										if ( secondCount[0] == 1 ) {
										// secondSound is the closing clip paired with the opening
										// clip chosen in the switch above.
										soundFd=getAssets().openFd(secondSound);
										mp.reset();
										mp.setDataSource(soundFd.getFileDescriptor(), soundFd.getStartOffset(), soundFd.getLength());
										soundFd.close();
										mp.prepare();
										mp.start();
										mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
											
											@Override
											public void onCompletion(MediaPlayer mp) {
												
												try {
													thirdCount[0]++;
													if ( thirdCount[0] == 1 ) {
													// rightAnswer comes from the current question line,
													// and its clip is looked up by that name under
													// sounds/.
													soundFd=getAssets().openFd("sounds/"+rightAnswer+".mp3");
													mp.reset();
													mp.setDataSource(soundFd.getFileDescriptor(), soundFd.getStartOffset(), soundFd.getLength());
													soundFd.close();
													mp.prepare();
													mp.start();}
												} catch (IOException e) {
													e.printStackTrace();
												}
											}});}
									} catch (IOException e) {
										e.printStackTrace();
									}
								}});}
						} catch (IOException e) {	
							e.printStackTrace();
						}
				}});
				
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}
	}
	
	/**
	 * load advertising
	 */
	private void loadAd(){
		
		// A fresh request is built here for the banner; this local shadows the adRequest field
		// that the interstitial reuses.
		AdRequest adRequest=ConsentHelper.buildAdRequest(this);

		// load the banner ad
		AdView adView = (AdView) this.findViewById(R.id.adView);
		adView.loadAd(adRequest);
		
	}
	
	/**
	 * parse question line
	 */
	private void parseQuestion ( String line )
	{
		// Scans only for the first two spaces, so text after the second space stays whole and the
		// hint may contain spaces. For a line x y find the y, the tokens are x, y and find the y.
		// The line must contain at least one space; otherwise firstSpaceIndex stays -1 and
		// substring(0,-1) throws.
		int firstSpaceIndex=-1,secondSpaceIndex=-1;
		
		int index=0;
		while ( index < line.length() )
		{
			
			if ( line.charAt(index) == ' ' )
			{
				
				if ( firstSpaceIndex == -1 )
				{
					firstSpaceIndex=index;
				}else
				if ( secondSpaceIndex == -1 )
				{
					secondSpaceIndex=index;
					break;
				}else
					break;
			}
			
			index++;
		}
		
		rightSoundName=line.substring(0,firstSpaceIndex);
		
		// Without a second space, the rest of the line is the answer and questionHint becomes
		// null, which nextQuestion shows as empty text.
		if ( secondSpaceIndex != -1 )
		{
			rightAnswer=line.substring(firstSpaceIndex+1,secondSpaceIndex);
			
			Log.d("RIGHT ANSWER", rightAnswer);
			questionHint=line.substring(secondSpaceIndex+1,line.length());
		}else
		{
			rightAnswer=line.substring(firstSpaceIndex+1,line.length());
			Log.d("RIGHT ANSWER", rightAnswer);
			questionHint=null;
		}
	}
	
	/**
	 * start the game over from the results page
	 */
	private void restartGame()
	{
		// correctCount is not reset, so the interstitial keeps its pace across rounds.
		questionOrder=shuffler.shuffledOrder();
		// Counters are reset before nextQuestion, which prints score, so the score view shows 0
		// again.
		questionIndex=0;
		mistakes=0;
		score=0;
		statusImage.setVisibility(View.GONE);
		parseQuestion(questionLines.get(questionOrder.get(questionIndex)-1));
		
		nextQuestion();
	}
	
	/**
	 * 
	 * Lets the game proceed to the next question
	 */
	private void nextQuestion()
	{
		// Expects parseQuestion to have run for the current line, because this method reads
		// rightSoundName, rightAnswer and questionHint.
		scoreView.setText(score+"");
		
		// rightPosition is 1 to 4 and selects the option slot that gets the right image at the end
		// of this method.
		rightPosition=new Random().nextInt(4)+1;
		
		Random rand=new Random();
		// One of three spoken prompts is opened into soundFd; the clip order is prompt first, then
		// the question's own sound.
		int randomIndex=rand.nextInt(3)+1;
		
		switch ( randomIndex )
		{
		
		// If opening the prompt fails, soundFd still holds the last clip's descriptor, closed by now,
		// so setDataSource below throws and nothing plays.
		case 1:
			try {
				soundFd=getAssets().openFd("sounds/whereis.mp3");
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;

		case 2:
			try {
				soundFd=getAssets().openFd("sounds/showme.mp3");
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;

		case 3:
			try {
				soundFd=getAssets().openFd("sounds/find.mp3");
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;

		}

		Log.d("RIGHT ANSWER POSITION", rightPosition+"");
		
		if ( questionHint != null )
			questionView.setText(questionHint);
		else
			questionView.setText("");
		
		try {
			// played counts completions, so the question sound starts only after the first one,
			// the prompt. The question sound's own completion finds played at 2 and does nothing.
			final int[] played=new int[1]; 
			mediaPlayer.reset();
			mediaPlayer.setDataSource(soundFd.getFileDescriptor(), soundFd.getStartOffset(), soundFd.getLength());
			soundFd.close();
			mediaPlayer.prepare();
			mediaPlayer.start();
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){

				
				public void onCompletion(MediaPlayer mp) {

					try {
						played[0]++;
						if(played[0] == 1){
							// rightSoundName is the first token of the question line, used as-is
							// as a file name under sounds/.
							soundFd=getAssets().openFd("sounds/"+rightSoundName);
							mp.reset();
							mp.setDataSource(soundFd.getFileDescriptor(), soundFd.getStartOffset(), soundFd.getLength());
							soundFd.close();
							mp.prepare();
							mp.start();
						}
						
					} catch (IOException e) {
						e.printStackTrace();
					}
					
				}});
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		final Bitmap rightBitmap=loadBitmapForName(rightAnswer);

		// Holds every item index except those named rightAnswer, then is shuffled. With exactly
		// one match it has items.size()-1 entries, and at least four are needed because slots 0 to
		// 3 are read below.
		otherIndices=new int[items.size()-1];
		int fillIndex=0;
		for ( int i = 0; i < items.size(); i++ )
		{
			if ( items.get(i).getName().equals(rightAnswer) )
				continue;
			else
			{
				otherIndices[fillIndex]=i;
				fillIndex++;
			}
		}
		
		shuffle(otherIndices);
		
		// All four slots first get distractors, then the slot at rightPosition is overwritten with
		// the right image. This is why otherIndices[option-1] names the item at any other slot.
		optionImage1.setImageBitmap(loadItemBitmap(otherIndices[0]));
		optionImage2.setImageBitmap(loadItemBitmap(otherIndices[1]));
		optionImage3.setImageBitmap(loadItemBitmap(otherIndices[2]));
		optionImage4.setImageBitmap(loadItemBitmap(otherIndices[3]));
		
		optionImage1.setVisibility(View.VISIBLE);
		optionImage2.setVisibility(View.VISIBLE);
		optionImage3.setVisibility(View.VISIBLE);
		optionImage4.setVisibility(View.VISIBLE);
		
		bottomLayout.setVisibility(View.VISIBLE);
		topLayout.setVisibility(View.VISIBLE);
		
		switch ( rightPosition )
		{
		
		case 1:
			optionImage1.setImageBitmap(rightBitmap);
			break;
		
		case 2:
			optionImage2.setImageBitmap(rightBitmap);
			break;
			
		case 3:
			optionImage3.setImageBitmap(rightBitmap);
			break;
			
		case 4:
			optionImage4.setImageBitmap(rightBitmap);
			break;
			
		}
	}
	
	/**
	 * In-place swap shuffle: at step i, a random index in 0..i is swapped with i. For {a,b,c}, i=0
	 * is a no-op, i=1 swaps b with a or with itself, and i=2 swaps c with any of the three.
	 */
	private void shuffle(int[] array)
	{
		Random rand=new Random();
		int shuffleIndex,temp;
		
		for ( int i = 0; i < array.length; i++ )
		{
			shuffleIndex=rand.nextInt(i+1);
			
			temp=array[i];
			array[i]=array[shuffleIndex];
			array[shuffleIndex]=temp;
		}
	}
	
	@Override
	public void onAdsRemoved() {
	  	// Clears the static rating flag that onCreate checks before loading ads, so later game
	  	// screens skip loading the banner and the interstitial.
	  	RateHelper.ratingEnabled = false;
	}
	
	@Override
	public void onBackPressed(){
		// Pausing stops any chained clip as the activity finishes; the player is released later in
		// onDestroy.
		super.onBackPressed();
		if(mediaPlayer != null)
			mediaPlayer.pause();
	}
	
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, which is why these calls come
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		setContentView(R.layout.game);
		
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		adRequest = ConsentHelper.buildAdRequest(this);

		// Ads load only while ratingEnabled is set, but the listener is attached either way. An
		// interstitial that was never requested reports isLoaded false, so onAnswerSelected then
		// never shows it.
		if(RateHelper.ratingEnabled){
			loadAd();
			interstitialAd.loadAd(adRequest);
		}
		interstitialAd.setAdListener(new AdListener() {

			@Override
			public void onAdClosed() {
				// Requests the next ad, then advances to the question that onAnswerSelected's
				// completion listener already indexed.
				interstitialAd.loadAd(adRequest);
				
				parseQuestion(questionLines.get(questionOrder.get(questionIndex)-1));
				
				nextQuestion();
			}

			@Override
			public void o() {
			}

			@Override
			public void onAdFailedToLoad(LoadAdError error) {
				// Load failures are only logged; play goes on because the right-answer path checks
				// isLoaded before showing.
				Log.i("ads", error.toString()+" ");
			}

			@Override
			public void M() {
			}

			@Override
			public void N() {
			}

			@Override
			public void W() {
			}
		});
		
		topLayout=findViewById(R.id.layouttop);
		bottomLayout=findViewById(R.id.layouttbottom);
		
		btnLayout=(LinearLayout)findViewById(R.id.btnlayout);
		
		statusImage=(ImageView)findViewById(R.id.img_status);
		statusImage.setVisibility(View.GONE);
		
		replayButton=(Button)findViewById(R.id.btnreplay);
		// Hides the results buttons, then restarts with a new question order.
		replayButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				btnLayout.setVisibility(View.GONE);
				restartGame(); 
			}});
		
		mainMenuButton=(Button)findViewById(R.id.btnmainnenu);
		mainMenuButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}});
		
		// One player is created for the activity and reused for every clip through reset().
		mediaPlayer=new MediaPlayer();
		
		btnLayout.setVisibility(View.GONE);
		
		optionImage1=(ImageView)findViewById(R.id.image1);
		optionImage2=(ImageView)findViewById(R.id.image2);
		optionImage3=(ImageView)findViewById(R.id.image3);
		optionImage4=(ImageView)findViewById(R.id.image4);

		sideImage1=(ImageView)findViewById(R.id.l1);
		sideImage2=(ImageView)findViewById(R.id.l2);
		sideImage3=(ImageView)findViewById(R.id.l3);
		sideImage4=(ImageView)findViewById(R.id.l4);
		
		questionView=(TextView)findViewById(R.id.question);
		scoreView=(TextView)findViewById(R.id.score);
		
		questionIndex=0;
		
		items=new ArrayList<ItemInfo>();
		try {
			
			// Each file under item_properties becomes one ItemInfo, in the order of the asset
			// listing. An IOException stops the loop, keeping the items already read.
			String[] propertyFileNames=this.getAssets().list("item_properties");
			for ( int i = 0; i < propertyFileNames.length; i++ )
			{
			
				Properties itemProperties=new Properties();
				InputStreamReader propertiesReader=new InputStreamReader(this.getAssets().open("item_properties/"+propertyFileNames[i]));
				itemProperties.load(propertiesReader);
				propertiesReader.close();
				
				ItemInfo itemInfo=new ItemInfo(itemProperties.getProperty("objectName"),
												itemProperties.getProperty("objectImage"),
												itemProperties.getProperty("objectSound"),
												itemProperties.getProperty("objectText"),
												itemProperties.getProperty("objectAdditionalImage"),
												itemProperties.getProperty("objectAdditionalImage2"));
				items.add(itemInfo);
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		questionLines=new ArrayList<String>();
		
		try {
			
			// Each line of q1.txt is one question, and the shuffler below is sized to the line
			// count so its order covers every line.
			BufferedReader bufferedReader=new BufferedReader(new InputStreamReader(this.getAssets().open("questions/q1.txt")));
			String line;
			
			while ( (line = bufferedReader.readLine()) != null )
			{
				
				questionLines.add(line);
			}
			bufferedReader.close();
			
		}catch (IOException e) {
			e.printStackTrace();
		}
		
		// Lists, views and mediaPlayer must be set up before this point, because parseQuestion and
		// nextQuestion read them.
		shuffler=new QuestionShuffler(questionLines.size());
		questionOrder=shuffler.shuffledOrder();
		
		parseQuestion(questionLines.get(questionOrder.get(questionIndex)-1));
		
		// Every tap starts the wrong animation; on a right answer, onAnswerSelected clears it
		// before zooming the chosen image.
		final Animation wrongAnimation=AnimationUtils.loadAnimation(CorrectImageGameActivity.this, R.anim.wrong_animation);
		
		nextQuestion();
		
		optionImage1.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				optionImage1.startAnimation(wrongAnimation);
				onAnswerSelected(1);
			}});
		
		optionImage2.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				optionImage2.startAnimation(wrongAnimation);
				onAnswerSelected(2);
			}});
		
		optionImage3.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				optionImage3.startAnimation(wrongAnimation);
				onAnswerSelected(3);
			}});
		
		optionImage4.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				optionImage4.startAnimation(wrongAnimation);
				onAnswerSelected(4);
			}});
		
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		// Frees the single player shared by every clip in this activity.
		mediaPlayer.release();
	}
	
	@Override
	public void onPause(){
		super.onPause();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Re-enables the options on return, because a right answer disables its image until the
		// praise clip completes.
		optionImage1.setEnabled(true);
		optionImage2.setEnabled(true);
		optionImage3.setEnabled(true);
		optionImage4.setEnabled(true);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Pausing keeps clips from playing while the screen is hidden; onStart and onResume do not
		// resume them.
		if(mediaPlayer != null)
			mediaPlayer.pause();
	}
}
