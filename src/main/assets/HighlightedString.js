/*
 * HighlightedString.js: the highlights and notes of the reader pages. A place in a page is a
 * character offset in the text of an element (the callers pass document.body): the text of all its
 * text nodes in order, as android.selection.js counts it. Marking only wraps text in span elements,
 * so the offsets stay the same.
 */

/*
 * Marks the text from start to end: flag 'highlight' or 'note' ('highlightnight', 'notenight' in the
 * night theme) in the given colour (the highlight yellow when none is given), a note underlined as
 * well; flag 'remove' or 'removenight' takes away the marks on the text of that range.
 */
function setselectionrange(el, start, end, flag, color) {
	var w = document.createTreeWalker(el, NodeFilter.SHOW_TEXT, null, false), list = [], n;
	while ((n = w.nextNode())) list.push(n);
	for (var i = 0, a = 0, b; i < list.length; i++, a = b) {
		n = list[i];
		b = a + n.length;
		if (b <= start || a >= end) continue;
		if (flag.indexOf('remove') == 0) {
			for (var q = n.parentNode, p; q != el; q = p) {
				p = q.parentNode;
				if (q.className == 'aelhl') {
					while (q.firstChild) p.insertBefore(q.firstChild, q);
					p.removeChild(q);
				}
			}
		} else if (/\S/.test(n.data)) {
			var from = Math.max(start, a);
			if (from > a) n = n.splitText(from - a);
			if (end < b) n.splitText(end - from);
			var s = document.createElement('span');
			s.className = 'aelhl';
			s.style.backgroundColor = color || '#f2e265';
			if (/night$/.test(flag)) s.style.color = '#000000';
			if (flag.indexOf('note') == 0) s.style.borderBottom = '2px dotted #c00000';
			n.parentNode.replaceChild(s, n);
			s.appendChild(n);
		}
	}
	el.normalize();
}

/* Hands the text from start to end to BTWebView, which keeps it as the text of a highlight that has
   grown over the highlights it touched. */
function getchangedtext(el, start, end, flag) {
	window.TextSelection.setChangedText(el.textContent.substring(start, end));
}
