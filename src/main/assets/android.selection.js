/*
 * android.selection.js: the reader's text selection, driven by BTWebView. startTouch keeps where a
 * touch began, longTouch selects the word there, setStartPos and setEndPos move one end of the
 * selection to where its handle was dropped, clearSelection ends it. Points are CSS pixels in the
 * window. Each selection goes to BTWebView through window.TextSelection
 * (TextSelectionJavascriptInterface): its range as "start:end", character offsets in the text of
 * document.body as HighlightedString.js counts them; its text; the bounds of its first and last line
 * in page coordinates, for the handles; and its bounds in the window, for the menu.
 */
var android = window.android || {};
android.selection = {
	x: 0,
	y: 0,
	range: null,
	startTouch: function (x, y) {
		this.x = x;
		this.y = y;
	},
	longTouch: function () {
		this.run(function () {
			var r = document.caretRangeFromPoint(this.x, this.y), n = r && r.startContainer, word = /[^\s.,;:!?"'()\[\]{}\u2018\u2019\u201c\u201d]/;
			if (!n || n.nodeType != 3) return TextSelection.endSelectionMode();
			var t = n.data, a = r.startOffset, b = a;
			while (a > 0 && word.test(t.charAt(a - 1))) a--;
			while (b < t.length && word.test(t.charAt(b))) b++;
			if (a == b) return TextSelection.endSelectionMode();
			r.setStart(n, a);
			r.setEnd(n, b);
			this.select(r);
		});
	},
	setStartPos: function (x, y) {
		this.move(x, y, true);
	},
	setEndPos: function (x, y) {
		this.move(x, y, false);
	},
	move: function (x, y, start) {
		this.run(function () {
			var p = document.caretRangeFromPoint(x, y), r = this.range && this.range.cloneRange();
			if (!p || !r) return;
			if (start) r.setStart(p.startContainer, p.startOffset);
			else r.setEnd(p.startContainer, p.startOffset);
			if (!r.collapsed) this.select(r);
		});
	},
	clearSelection: function () {
		this.range = null;
		window.getSelection().removeAllRanges();
	},
	select: function (r) {
		var s = window.getSelection(), before = document.createRange(), c = r.getClientRects(), text = r.toString();
		this.range = r;
		s.removeAllRanges();
		s.addRange(r);
		before.setStart(document.body, 0);
		before.setEnd(r.startContainer, r.startOffset);
		var at = before.toString().length;
		TextSelection.setContentWidth(document.documentElement.scrollWidth);
		TextSelection.selectionChanged(at + ':' + (at + text.length), text,
				this.box(c[0], c[c.length - 1], window.pageXOffset, window.pageYOffset),
				this.box(r.getBoundingClientRect(), r.getBoundingClientRect(), 0, 0));
	},
	box: function (first, last, dx, dy) {
		return JSON.stringify({ left: Math.round(first.left + dx), top: Math.round(first.top + dy),
				right: Math.round(last.right + dx), bottom: Math.round(last.bottom + dy) });
	},
	run: function (f) {
		try {
			f.call(this);
		} catch (e) {
			TextSelection.jsError(String(e));
		}
	}
};
