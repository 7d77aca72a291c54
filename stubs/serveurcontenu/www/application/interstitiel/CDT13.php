<?xml version="1.0" encoding="UTF-8"?>
<interstitiel>
  <nom>Fete des calanques</nom>
  <url>http://www.visitguide.example/application/interstitiel/images</url>
  <url_android>http://www.visitguide.example/campagne/calanques</url_android>
  <nom_image>pub</nom_image>
  <extension_image>png</extension_image>
  <date_ini>2020-01-01</date_ini>
  <date_fin>2099-12-31</date_fin>
</interstitiel>
