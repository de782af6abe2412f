# Unpacks the AARs (classes into target/classes), makes R and target/res.apk with aapt.
set -e
cd target && mkdir -p r
for f in aar/*.aar; do
  unzip -qo $f -d ${f%.aar}
  [ ! -f ${f%.aar}/classes.jar ] || unzip -qo ${f%.aar}/classes.jar -d classes
done
sed -i 's/<id name=/<item type="id" name=/g' aar/*/res/values/values.xml
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -J r -F res.apk --custom-package app -S ../src/main/res $(printf -- '-S %s ' aar/*/res) --extra-packages \
  androidx.appcompat:androidx.appcompat.resources:androidx.core:androidx.fragment:androidx.lifecycle.runtime:androidx.lifecycle.viewmodel:androidx.savedstate
javac -nowarn -d classes $(find r -name R.java)
