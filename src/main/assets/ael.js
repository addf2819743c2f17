/*
 * ael.js: plays a chapter's media overlay (its EPUB 3 SMIL file) in the reflowable reader,
 * through window.interface (EpubReaderActivity). interface.onready() names the chapter's SMIL file,
 * as the book's package does (read relative to the chapter: books keep both in one folder); when it
 * has clips, the play button is shown. PlayAudio() starts with the first clip, and the reader calls
 * highLightNext() when a clip has played to its end. The text of the clip playing is marked; the
 * reader plays its audio (mediaPath: the audio file relative to the chapter, start and end in
 * seconds) and turns the page when the text lies past the page shown (LogCord); after the last clip
 * comes chapterCompleted(). In pages with no such interface (fixed-layout pages, the search page)
 * it does nothing.
 */
(function () {
	var I = window['interface'], clips = [], at = -1, marked = null, old = '';
	if (!I || !I.onready) return;

	/* A SMIL clock value ("0:01:02.5", "62.5s", "1500ms", "npt=62.5s") in seconds. */
	function seconds(v, none) {
		if (!v) return none;
		var m = /([\d:.]+)\s*(h|min|ms|s)?/.exec(v), p = m[1].split(':'), t = 0;
		for (var i = 0; i < p.length; i++) t = t * 60 + parseFloat(p[i]);
		return String(t * ({ h: 3600, min: 60, ms: 0.001 }[m[2]] || 1));
	}

	var path = I.onready();
	if (!path) return;
	var x = new XMLHttpRequest();
	x.open('GET', path, false);
	x.send();
	var pars = new DOMParser().parseFromString(x.responseText, 'text/xml').getElementsByTagName('par'),
		dir = path.substring(0, path.lastIndexOf('/') + 1);
	for (var i = 0; i < pars.length; i++) {
		var t = pars[i].getElementsByTagName('text')[0], a = pars[i].getElementsByTagName('audio')[0];
		if (t && a) clips.push({ id: t.getAttribute('src').split('#')[1], src: dir + a.getAttribute('src'),
				begin: seconds(a.getAttribute('clipBegin') || a.getAttribute('clip-begin'), '0'),
				end: seconds(a.getAttribute('clipEnd') || a.getAttribute('clip-end'), '86400') });
	}
	I.setPlayVisible(clips.length > 0);

	window.PlayAudio = function () {
		at = -1;
		highLightNext();
	};

	window.highLightNext = function () {
		if (marked) marked.style.backgroundColor = old;
		marked = null;
		var c = clips[++at];
		if (!c) {
			at = -1;
			return I.chapterCompleted();
		}
		marked = document.getElementById(c.id);
		if (marked) {
			old = marked.style.backgroundColor;
			marked.style.backgroundColor = '#f2e265';
			var r = marked.getBoundingClientRect();
			I.LogCord(Math.round(r.left), Math.round(r.top));
		}
		I.mediaPath(c.src, c.begin, c.end);
	};
})();
