/*
 * Adapts Android's LayoutInflater to BaseViewInflaterI, taking the Android Context by casting the
 * BaseContextI it is given.
 */
package com.fenberia.watch.libplatform.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenberia.watch.libbase.engine.BaseEngine;
import com.fenberia.watch.libbase.ui.BaseContextI;
import com.fenberia.watch.libbase.ui.BaseViewI;
import com.fenberia.watch.libbase.ui.BaseViewInflaterI;

public class PlatformInflater extends BaseEngine implements BaseViewInflaterI
{
	public final LayoutInflater inflater;

	public PlatformInflater(final @NonNull BaseContextI context)
	{
		inflater = LayoutInflater.from((Context) context);
	}

	@Override
	public @NonNull BaseViewI inflate(@LayoutRes final int resourceId, final @Nullable BaseViewI root, boolean attachToRoot)
	{
		// As with LayoutInflater, attaching returns the root instead of the inflated view; the
		// cast fails unless that view is a BaseViewI.
		return (BaseViewI) inflater.inflate(resourceId, (ViewGroup) root, attachToRoot);
	}
}
