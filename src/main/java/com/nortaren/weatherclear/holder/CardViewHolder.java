/*
 * Root RecyclerView holder for the cards, carrying one CodeCallback listener that callers set
 * through setCardListener; each subclass must define release, which in BaseCardHolder clears that
 * listener.
 */
package com.nortaren.weatherclear.holder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nortaren.weatherclear.callback.CodeCallback;

public abstract class CardViewHolder extends RecyclerView.ViewHolder {
    /**
     * This holds the callback set through setCardListener. release may clear it.
     */
    public CodeCallback cardListener;
    public CardViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public void setCardListener(CodeCallback cardListener){
        this.cardListener = cardListener;
    }

    public abstract void release();
}
