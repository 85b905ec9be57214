// Stand-in for the disc's script: opens a series page, or a clicked preview, in a new window.
function OpenWindow(o) {
  var s = o.Window.screen;
  o.Window.open(o.URL, '', 'width=' + Math.round(s.availWidth * o.Width) + ',height=' + Math.round(s.availHeight * o.Height)
      + ',menubar=' + o.Menu + ',resizable=' + o.Resize + ',toolbar=' + o.Toolbar + ',location=' + o.Location + ',scrollbars=' + o.Scroll);
}
function OpenViewWin(o) {
  o.Window.open(o.Window.document.images[o.ImgID].src);
}
