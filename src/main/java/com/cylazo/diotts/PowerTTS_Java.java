/*
 * Exposes a native speech library to Java: the library is loaded once when the class loads, its
 * calls are native methods, and native code reports back through two static callbacks. Sample
 * chunks arriving in JavaTTSCallBack go to the shared ttsPlayer, and the end of playback is posted
 * as message TTS_DONE to the Handler given to the constructor. Both targets are static, so the
 * last one assigned serves every instance, and while a target is null its callback does nothing.
 */
package com.cylazo.diotts;

import android.os.Handler;

import com.melveto.tts.TTSPlayer;

public class PowerTTS_Java
{
	static {
		// Runs once, before any native method below can be bound; if the library cannot be found,
		// loading this class fails.
		System.loadLibrary("pttsM-melveto");
	}
	
	public static native int PTTS_IsARMv7();
	
	public native int PTTS_Initialize();
	
	public native void PTTS_UnInitialize();
	
	public native int PTTS_SetOemKey(String strCompanyID);
	
	public native int PTTS_LoadEngine(int EngineType, String strEngineDirPath, int iCPUHz, int iCodingType);
	
	public native void PTTS_UnLoadEngine(int EngineType);
	
	public native int PTTS_SetReadingBracket(int OnOff);
	
	public native int PTTS_SetPinyinMode(int PinyinMode);
	
	// Speech options (speed, volume, pitch)
	public native int PTTS_SetSpeed(int iSpeed);
	public native int PTTS_SetVolume(int iVolume);
	
	public native int PTTS_SetPitch(int iPitch);
	
	public native int PTTS_TextToBuffer(String strLanguage, String strText, int iCodingType, int iFSInden, int iToneIndex);
	public native int PTTS_TextToFile(int EngineType, int iCPUHz, int iBitRate, int iRIFFHeader, int iMonoStereo, String strLanguage, String strText, String strFileName, String strTag);

	public native int PTTS_PlayTTS(String strLanguage, String strText, int iCodingType, int iFSIndex);
	public native int PTTS_PauseTTS();
	public native int PTTS_ResumeTTS();
	public native int PTTS_StopTTS();
	public native int PTTS_GetPlaybackStatus();
	public native int PTTS_SetHighLight(int OnOff);
	
	/**
	 * Callers must set this before playback for samples to be written; chunks arriving while it is
	 * null are dropped.
	 */
	public static TTSPlayer ttsPlayer ;

	// Called from native code with synthesized PCM samples
	public static void JavaTTSCallBack(int iLength, short[] arr , short ret, int index, int EOS)
	{
		  if(ttsPlayer != null)
		    ttsPlayer.writeBuffer(arr, 0, iLength, ret);
	}
	
	
	private static final int TTS_DONE = 999999;
	private static Handler m_myHandler = null;
	
	public PowerTTS_Java() {}
	
	public PowerTTS_Java(Handler handler) {
		// Replaces the static handler, so done messages go only to the handler passed most
		// recently.
		m_myHandler = handler;
	}

	// Called from native code when playback has finished
	public static void PlayDoneCallBack() {
		if(m_myHandler != null)
			m_myHandler.sendEmptyMessage(TTS_DONE);
	}

	private static int m_iCpuFeatrue;
}
