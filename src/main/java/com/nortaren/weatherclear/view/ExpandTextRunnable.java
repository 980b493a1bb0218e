package com.nortaren.weatherclear.view;

class ExpandTextRunnable implements Runnable {
    final ExpandTextView view;
    final CharSequence text;

    ExpandTextRunnable(ExpandTextView view, CharSequence text) {
        super();
        this.view = view;
        this.text = text;
    }

    public void run() {
        this.view.textView.setText(this.text);
        // The limit is applied only after setText, because the line count is known only then.
        if(this.view.textView.getLineCount() > this.view.maxLines) {
            this.view.textView.setMaxLines(this.view.maxLines);
        }
    }
}
