package com.rensarix.game;

import com.nirvana.unity.NirvanaPlayerActivity;

/**
 * Unity主Activity
 */
public class GameActivity extends NirvanaPlayerActivity {}
