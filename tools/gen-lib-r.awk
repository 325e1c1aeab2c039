# Writes one library package's R.java: the names of its R.txt (second input) with the ids of the
# app's merged R.txt (first input). Names the merged table lacks are left out.
FNR == NR {
    key = $2 " " $3
    val = $0
    sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", val)
    merged[key] = val
    kind[key] = $1
    next
}
{
    key = $2 " " $3
    if (!(key in merged) || (key in seen)) next
    seen[key] = 1
    if (!($2 in types)) { types[$2] = 1; order[++ntypes] = $2 }
    v = merged[key]
    if (kind[key] == "int[]") {
        gsub(/[{} ]/, "", v)
        body[$2] = body[$2] "        public static final int[] " $3 " = { " v " };\n"
    } else {
        body[$2] = body[$2] "        public static final int " $3 " = " v ";\n"
    }
}
END {
    print "package " pkg ";\n\npublic final class R {"
    for (i = 1; i <= ntypes; i++) {
        t = order[i]
        printf "    public static final class %s {\n%s    }\n", t, body[t]
    }
    print "}"
}
