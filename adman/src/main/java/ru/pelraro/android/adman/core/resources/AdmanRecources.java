/*
 * Supplies a close icon as a Bitmap, in two variants chosen by a Boolean flag, from image data
 * embedded as Base64 text rather than loaded from files. The one public static method first asks
 * the shared ImageCache for a bitmap under a key built from a fixed prefix and the flag. Only on a
 * miss does it decode the matching text into bytes, turn the bytes into a Bitmap and store it back
 * under the same key. The class holds no state of its own: the cached bitmaps live in ImageCache,
 * so later calls with the same flag reuse one decode.
 */
package ru.pelraro.android.adman.core.resources;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import ru.pelraro.android.adman.core.utils.ImageCache;

/**
 * The class has only static members and a private constructor, so it serves as a holder of
 * constants and one lookup method, and callers never create or keep an instance.
 */
public class AdmanRecources {

    /**
     * Cache key for the decoded close icon, followed by isHd so that each size has its own entry.
     * It must not clash with keys other code stores in ImageCache.
     */
    private final static String CLOSE_ICON_KEY = "admanCloseIcon";

    /**
     * Base64 text of the icon decoded when isHd is false. Adjacent string literals joined with +
     * are constants, so Java folds them into one String at compile time and no concatenation runs
     * when the class loads. Replacing the image means replacing the whole text with the Base64
     * form of an image BitmapFactory can read; a broken value shows up only on the first cache
     * miss for false.
     */
    private final static String CLOSE_ICON_BASE64 = "iVBORw0KGgoAAAANSUhEUgAAABwAAAAcCAYAAAByDd+UAAAAGXRFWHRTb2Z0" +
        "d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAA+lpVFh0WE1MOmNvbS5h" +
        "ZG9iZS54bXAAAAAAADw/eHBhY2tldCBiZWdpbj0i77u/IiBpZD0iVzVN" +
        "ME1wQ2VoaUh6cmVTek5UY3prYzlkIj8+IDx4OnhtcG1ldGEgeG1sbnM6" +
        "eD0iYWRvYmU6bnM6bWV0YS8iIHg6eG1wdGs9IkFkb2JlIFhNUCBDb3Jl" +
        "IDUuMy1jMDExIDY2LjE0NTY2MSwgMjAxMi8wMi8wNi0xNDo1NjoyNyAg" +
        "ICAgICAgIj4gPHJkZjpSREYgeG1sbnM6cmRmPSJodHRwOi8vd3d3Lncz" +
        "Lm9yZy8xOTk5LzAyLzIyLXJkZi1zeW50YXgtbnMjIj4gPHJkZjpEZXNj" +
        "cmlwdGlvbiByZGY6YWJvdXQ9IiIgeG1sbnM6eG1wTU09Imh0dHA6Ly9u" +
        "cy5hZG9iZS5jb20veGFwLzEuMC9tbS8iIHhtbG5zOnN0UmVmPSJodHRw" +
        "Oi8vbnMuYWRvYmUuY29tL3hhcC8xLjAvc1R5cGUvUmVzb3VyY2VSZWYj" +
        "IiB4bWxuczp4bXA9Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC8i" +
        "IHhtbG5zOmRjPSJodHRwOi8vcHVybC5vcmcvZGMvZWxlbWVudHMvMS4x" +
        "LyIgeG1wTU06T3JpZ2luYWxEb2N1bWVudElEPSJ1dWlkOjY1RTYzOTA2" +
        "ODZDRjExREJBNkUyRDg4N0NFQUNCNDA3IiB4bXBNTTpEb2N1bWVudElE" +
        "PSJ4bXAuZGlkOjUyNEM2QzFEMkY2NzExRTRCNDhDOUVCMDA3MTIzMkRG" +
        "IiB4bXBNTTpJbnN0YW5jZUlEPSJ4bXAuaWlkOjUyNEM2QzFDMkY2NzEx" +
        "RTRCNDhDOUVCMDA3MTIzMkRGIiB4bXA6Q3JlYXRvclRvb2w9IkFkb2Jl" +
        "IElsbHVzdHJhdG9yIENTNiAoTWFjaW50b3NoKSI+IDx4bXBNTTpEZXJp" +
        "dmVkRnJvbSBzdFJlZjppbnN0YW5jZUlEPSJ4bXAuaWlkOjlCMkRGOEUz" +
        "MTMyMDY4MTE4MDgzREFFMzUxODM4NDE3IiBzdFJlZjpkb2N1bWVudElE" +
        "PSJ4bXAuZGlkOjlBMkRGOEUzMTMyMDY4MTE4MDgzREFFMzUxODM4NDE3" +
        "Ii8+IDxkYzp0aXRsZT4gPHJkZjpBbHQ+IDxyZGY6bGkgeG1sOmxhbmc9" +
        "IngtZGVmYXVsdCI+V2ViPC9yZGY6bGk+IDwvcmRmOkFsdD4gPC9kYzp0" +
        "aXRsZT4gPC9yZGY6RGVzY3JpcHRpb24+IDwvcmRmOlJERj4gPC94Onht" +
        "cG1ldGE+IDw/eHBhY2tldCBlbmQ9InIiPz6MNwoAAAAEjElEQVR42qRW" +
        "TUhjVxQ+iUZNE6IzmlYMEaUqVhFFi+BPW1TiShEEkXGRKm6cjQRxUQUR" +
        "RytU0SpZWKEKgoIuKsyqsYoyFdFFN4qM1haK7WCb0TFOiKhRk57v8V54" +
        "iUmc6IGP5N533/3eOfec71yF1+ulMKZkfMEwMTIZTxlahopxxXAx3jFe" +
        "M2yM3+geU4QhzGO8YBh5jYYRf3Nz89HJyUmsy+VSxMfHexITE6+USuW5" +
        "QqF4z7jgtb8zBhh7kRDCq+cMs8fj0Z+dnSWvrKyoNzc36eDggK6vr30L" +
        "Y2NjKScnh8rKyqiysvJco9H8y8Rv+ZGVMf8hhHGM73iunL0xzs3N6RcX" +
        "F+ny8vK+SJFOp6Ompiaqra21q1SqNzz1kvEtwxOKEJ59z+MvLy4uMkZG" +
        "RrTr6+sUqZlMJrJYLI7o6Oi/2NufeGpQ/jxa9v85PANZb2+vdnt7mx5i" +
        "y8vLxNF50tnZSexpPU/tMxblXkkJYkYY4dlDySRbW1ujqampJ5wDyTy0" +
        "MAxyQuAFEgRnFhjG7OxsqqmpIbVaHXTzhIQEqqurI6PR6DePs19aWjJw" +
        "1D7mYY/8DL/i35HT09Oc5uZmtTxBtFotzc/PU0xMDO3v71NXVxedn5/7" +
        "niclJdHw8DAZDAZyOBzU2NjoR6rX62l6evo9Z/OfPHzG+APemVBnSP3A" +
        "bERCsec+T/lshVKAcR3S4OCgQAaT1snt+PiYtra2dLyPShQPIZyZKGrU" +
        "WaDBG2wq1V5BQQH19/cLng0NDVFaWppvXV9fX9CQ876Ioo7/FkuET6Eg" +
        "KOpgxl9IAwMDdHt76yOdmJig9PR0YcxZLYQaIQ9me3uC6GgYGRKhFnIl" +
        "V5AgXymclUSKcMJwBAhzKDKY3W5HuGNEUYkDoQraeF+qb2xs0O7u7p0P" +
        "2dnZCfsezpZDLpVfNP5cQYjDvcSqIZxRfn6+33xFRQV1dHSEJYyKikK2" +
        "S/u7QeiC6kvZF4ysp6eHCgsLhTHCarPZfM+rq6upvb09JGFKSgqxxEmt" +
        "TCB8hxYD1b/TNpRK6u7uppKSEh8ZznJ0dBRK4lsHYWhrawtKmJubKyQy" +
        "40BKmtfoZ2gxgVZVVUXl5eW+mhwfH6fV1VVhvLCwQKxMvrX19fWUl5d3" +
        "Zw/e18v7O5HwEqENzRP9DC1GblAPicxqtfqFEjYzMyMQS947nU6/56mp" +
        "qVRUVOTg/d08/EXenub4t5j1L2NyctLvpaysLOE3VJ0Kys+egezw8NBv" +
        "nkvGW1pauseEP/OwU074GeNHrsVPx8bGPkGLeayhGZvN5r85D/ClXzOO" +
        "5O0JcmBFp0bzRLo/xhoaGkBmZ7K34h3nKLAfkngHeYlOzc3TgSR4qGet" +
        "ra0gwzXjB8arcHcafMA3SDo0T/Sz2dlZQfXvMyRIS0uLl0voH9EzkE19" +
        "6DUR7lnQPN1udzJaDFQfQixqo6AgKGrUGVIf2chz/3GCHIlhfBXpvdQg" +
        "durP0c/EFqOBEEMbIVeiguBe6hRT/1fGqPzMIiGULFNsnsVii4mTPXOJ" +
        "CrIl1tmbx9y8Q1mceNtzi4jI/hdgAMUVJG9iBaFwAAAAAElFTkSuQmCC";
    /**
     * Counterpart decoded when isHd is true and cached under the key ending in true, so the two
     * variants never overwrite each other. It follows the same rules as the text above: it must be
     * valid Base64 of an image that BitmapFactory decodes.
     */
    private final static String CLOSE_ICON_HD_BASE64 = "iVBORw0KGgoAAAANSUhEUgAAADcAAAA3CAYAAACo29JGAAAAGXRFWHRTb2Z0" +
            "d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAA+lpVFh0WE1MOmNvbS5h" +
            "ZG9iZS54bXAAAAAAADw/eHBhY2tldCBiZWdpbj0i77u/IiBpZD0iVzVN" +
            "ME1wQ2VoaUh6cmVTek5UY3prYzlkIj8+IDx4OnhtcG1ldGEgeG1sbnM6" +
            "eD0iYWRvYmU6bnM6bWV0YS8iIHg6eG1wdGs9IkFkb2JlIFhNUCBDb3Jl" +
            "IDUuMy1jMDExIDY2LjE0NTY2MSwgMjAxMi8wMi8wNi0xNDo1NjoyNyAg" +
            "ICAgICAgIj4gPHJkZjpSREYgeG1sbnM6cmRmPSJodHRwOi8vd3d3Lncz" +
            "Lm9yZy8xOTk5LzAyLzIyLXJkZi1zeW50YXgtbnMjIj4gPHJkZjpEZXNj" +
            "cmlwdGlvbiByZGY6YWJvdXQ9IiIgeG1sbnM6eG1wTU09Imh0dHA6Ly9u" +
            "cy5hZG9iZS5jb20veGFwLzEuMC9tbS8iIHhtbG5zOnN0UmVmPSJodHRw" +
            "Oi8vbnMuYWRvYmUuY29tL3hhcC8xLjAvc1R5cGUvUmVzb3VyY2VSZWYj" +
            "IiB4bWxuczp4bXA9Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC8i" +
            "IHhtbG5zOmRjPSJodHRwOi8vcHVybC5vcmcvZGMvZWxlbWVudHMvMS4x" +
            "LyIgeG1wTU06T3JpZ2luYWxEb2N1bWVudElEPSJ1dWlkOjY1RTYzOTA2" +
            "ODZDRjExREJBNkUyRDg4N0NFQUNCNDA3IiB4bXBNTTpEb2N1bWVudElE" +
            "PSJ4bXAuZGlkOjUyNEM2QzE5MkY2NzExRTRCNDhDOUVCMDA3MTIzMkRG" +
            "IiB4bXBNTTpJbnN0YW5jZUlEPSJ4bXAuaWlkOjUyNEM2QzE4MkY2NzEx" +
            "RTRCNDhDOUVCMDA3MTIzMkRGIiB4bXA6Q3JlYXRvclRvb2w9IkFkb2Jl" +
            "IElsbHVzdHJhdG9yIENTNiAoTWFjaW50b3NoKSI+IDx4bXBNTTpEZXJp" +
            "dmVkRnJvbSBzdFJlZjppbnN0YW5jZUlEPSJ4bXAuaWlkOjA5ODAxMTc0" +
            "MDcyMDY4MTE4MDgzREFFMzUxODM4NDE3IiBzdFJlZjpkb2N1bWVudElE" +
            "PSJ4bXAuZGlkOjA4ODAxMTc0MDcyMDY4MTE4MDgzREFFMzUxODM4NDE3" +
            "Ii8+IDxkYzp0aXRsZT4gPHJkZjpBbHQ+IDxyZGY6bGkgeG1sOmxhbmc9" +
            "IngtZGVmYXVsdCI+V2ViPC9yZGY6bGk+IDwvcmRmOkFsdD4gPC9kYzp0" +
            "aXRsZT4gPC9yZGY6RGVzY3JpcHRpb24+IDwvcmRmOlJERj4gPC94Onht" +
            "cG1ldGE+IDw/eHBhY2tldCBlbmQ9InIiPz4n5AJbAAAJ6ElEQVR42sxa" +
            "aUxUWRY+VUUpCIoIDI6oDY0iMaLOj3FBiYmNxrigme60iY4/jOPE9YdO" +
            "JMZ9XEeN+sNpdUi0ce047SRmOjFGM/xRRluHtMYNXFF0DAQRStZhm/M9" +
            "zjW3y/eqXi1An+QE8t6revere+853/nOdXR0dFAXWAJ7Gnsceyx7FHsv" +
            "uYcXNrPXs3vYq9hL2RvCPYiIMH5XJvsM9iz2IQF+to29hL2I/Qf2t+EY" +
            "kCPEmYsQQF+zjwzTj9QqIM+z3+oJcE72XPY/sA/Ub/D3OfhPNP+NYcdy" +
            "jJQl6cL72NtlppodDkcTliP/rWNvNHnPPfZv2P/TXeAy2Lewp3uB6tve" +
            "3p7I//YDkObmZnrx4gW9fPmS3r17Rx8+fDCec7lc1LdvX0pKSqLU1FQa" +
            "PHiwcY2thQHWsFcKaN0K2f/CXt2V4Kaxb2SP0UD1Z1CYvejXr1/TtWvX" +
            "6Pbt21RaWkp83e8XRkVFUWZmJo0bN44mT55MsbGxHQLyrddslrFvYH8c" +
            "bnDx7HnsXwggeCJ7As9Qn0uXLlFRURE9ePAgtOgWEUHjx4+nKVOmAChA" +
            "epxOJ2bSI48gyn7Hfkz2ZsjgBrMfZf+1AOvFM5KKPVVYWEgnTpyg6urq" +
            "cEdxGj58OK1YsYIyMjKIwVWxl7OrpfAj+5/Ym0IBB2B/Y0/SgA3nPRR5" +
            "6NAhKi4upq40BkPz5s2jxYsXk9vtruVZfK4BvM2+xhdAX+CwFAu0GevD" +
            "wIY9fPjQvWPHDqqpqaHusvT0dNq6dSsNGDCgngE+ZYBqSRYJwHarkG5l" +
            "eV7A0svKytw7d+7sVmCwx48f065du6i+vj4a4+DxuOTWJPavfOUrq6j4" +
            "hbYUhzEw1/r16+n9+/fUE8YrhjZu3AiAURiP5FPYStk+tsBlSLj/uMew" +
            "FDds2EC1tbXUk4b0gnHwDxzD40pThIH9oJ6erMA5JUGDXSBPpSJ4YI/1" +
            "1IyZLdE9e/ZQW1tbLI9xkFz+nH2FP3C5inlIHotBVOzuPebP7t27Rxcu" +
            "XMAYk4TiwX7HnmIFLkK4omIeCchjdsM9RzIaNGhQ0AMGBUtJSTEYix07" +
            "e/YsvXnzBtE+Xhv/H63AzVAkGJQKzAMJ2o4tWbLEeFlBQQEdPnyYEhIS" +
            "AgI2evRoOnPmDOXn5xvfk52d7fczLS0tdPz4cbXC3HI5hz3ZDNzX6h9w" +
            "RVAqO8wjKyuL5s+fr8gvjRgxgvbv30/9+/e3BWzUqFGE9BIf3zkBMTEx" +
            "lJeXZ6wEf3bjxg16/vy5k8H9SsPzpTe4TFWPgd0jAoEr2qpQMzM/uZac" +
            "nEwHDx40kq8vy8nJIQSryMjIn13v3bu3388qu379upq9CC1uROngZmiz" +
            "lgh2b5cEv3r1ypy3cSmzd+9eA6iZgRyvW7eOoqOjP7mHSF1eXm7r/Vev" +
            "XsWYXfyZOLmEJTNRB5elFZr9ULbYtStXrtCdO3dM72HgSPzeABA4Vq1a" +
            "ZXBHMzt37hyCha33V1VV0aNHj4w4oe8WBS5B0zwwChfqMdviR1sbbd68" +
            "2ShMzQx7cPv27cZSgyGiYka5bjN9/vLly3Ty5MmAApKMN0ZjLb9R4NK0" +
            "5RCDChqJMhDDZ5BYrfIh9iX2FipvBJu4uDjT50pKSujYsWMBp5H79+8r" +
            "LH3k0lBMlFPkNwUuCjOA2QjUmHsq7md6f+zYsXT06FFKTEw0vY/3glo1" +
            "NASu8D19+tSo+kHwVbXD/plTdEVlkdA8grUnT57QmjVrDKCmRNbptIx4" +
            "CC51dXVBvRcrp6KigkSMUjbUqcKmWC+IOaEYgGEG7AYE5Krdu3eTx+MJ" +
            "6b0Yt5bMjXrUqSnBBgtSKlUohgiGmXj71re2evPmTWMvtra2hvxOGbdL" +
            "D9be68QRLnLb2Njodzbwa4cDmNX4AU7XGdoVjQrFwDgQPZEGfNmsWbNo" +
            "5cqVYUEl+1mXGzqcIpd9TFvgdqEY8hnyGlQrOzZ37lyDeIdq/fr1AynQ" +
            "w7wH4PTY3Txw4MCgX4Bq4MCBA0bYNzMrMQrEG3sUumWwBgWb7X/apUqA" +
            "82hSWhMSbbDAkKCtCC/yGJiMVR6cNm2acT8YgGA7UkXoMl85wFVpFxpA" +
            "eO0WjPp6R5liRZKRFnD/1q1btGnTJmpqMpcaJ06cSAsWLAhK+pPJUQwA" +
            "UaoM4ND4a5ObdQgoZmWMP2BWSxHAsOSUuIRqY8uWLZYAFy5cSLNnzw4I" +
            "3JgxYwxAWm8BmFoBDmhLBBxutqApYdeWLVtGU6dOtayW9+3bZ+Q93VBF" +
            "nDp1ylJlXr16NU2aNMn2GGS8et4p1kueIu3La9BtsbP2EaFyc3MtgSFB" +
            "oxwxMwg858+ftwS4aNEiW8DS0tJoyJAhxri1y0U6uB9kneKhSrSR0G3x" +
            "Z6jTzPgiqgNQMDAQXwYN5MiRI6ZE3W5Kmj59uhHlNXAgxz/p4MCT/q0i" +
            "Jh5EpezPQK+8K3YAwx68e/eurcFdvHjRiLLevTxU2P7M7XYbGg6Pt4Jd" +
            "5Zl/qGTu2rZtm3oWquss+b+JpzqBo5vDn0iE2UEZA0EISxDMxKoqsDLV" +
            "gcXyAh0D4NOnT5O/9ho6QNnZ2S28esqkqm8QUdnId95dnm9FLMJSGcbF" +
            "Y+zatWupi45zhGTIa5ACefm+ZnAVcrmA/a9WivM3WoivBIXCr/NLNERU" +
            "3vMI/6pGQ7Q8bSXKwnBqoFD2ngcdTTT+7Mps3WWI0BMmTCDptqqyAk3S" +
            "Wl/gYDg1UCYAy9HRRONv5MiRvwhgM2fOpKVLl2Js/+XVpQLCv9i//ySl" +
            "WOyndNl/vfm+Ew0/NP6gkaCN1FOmSiRsGXYlbEI4/T2ZHK+yaj5C/vpO" +
            "Zq8drVpe343obvbUEsWMCbBqrCjt1n6yODfmq20Mje1HAdjKX1rKAOuQ" +
            "OgLhnuHaY8uXLyc5tvFCE3PzIcNYluV+wjzUpEPsv5V6zIGOJhp/oE/o" +
            "yIBmdWW4R1SU4IE9posyPwv7wYBTAPdSZ3PdAIiOJhp/6I+BQkHBCqeB" +
            "ecyZM8cofyTcl2vBQ81Yvl9BxWaCxvLFqQEIHtFKwEXjDx2WZ8+eOdEV" +
            "Qt8gFGkQJBhcEZSKi98WoVXvtHD/SvaYrV8z0LNfODWA5vrnmnTgRn8M" +
            "INFtAQWDdg+JG0owBFNfFTQCFOoxlC2gX0KCK+TUkD44hPs/UwCHToM5" +
            "tQe6juY6etARGsgItJGk24JnkEIMJVg/tYcqAqUSNA+twYiZ8ciBthov" +
            "UB5J0N+TxWGacIJTlkKdPegc76gr3ZY+ot1HihL88bylqFQgt6hAGizO" +
            "WmKG/i6UKqgzIo4wkOJk2Y9zqLPxF6q9lLLln+x1oXyRI4yMH6oSOppo" +
            "/KE/NpTsKditonkUSwX9U6DLrzvAfVKos38mIONVlKVOhRv7qBLym/DY" +
            "1q4YwP8FGACOhpC7ZIccLAAAAABJRU5ErkJggg==";
    /**
     * The constructor is private and empty so the class cannot be instantiated from outside, and
     * all access goes through the static method.
     */
    private AdmanRecources() { }

    /**
     * Returns the close icon as a Bitmap, taking it from the shared ImageCache when present and
     * otherwise decoding it from the embedded text and caching it. isHd is unboxed only when the
     * cache has no entry for it. A null isHd then throws NullPointerException at the choice below.
     */
    public static Bitmap getCloseIcon(Boolean isHd) {
        // String concatenation turns the Boolean into text: true gives the key admanCloseIcontrue,
        // false gives admanCloseIconfalse, and null gives admanCloseIconnull without throwing
        // here. This lookup runs on every call, so a hit skips all decoding work.
        Bitmap closeIcon = ImageCache.getCache().get(CLOSE_ICON_KEY + isHd);
        // A miss occurs on the first call for each flag value, or whenever ImageCache no longer
        // holds the entry. Nothing here locks between this check and the put, so two callers that
        // miss at the same time each decode their own bitmap, and the later put stays in the
        // cache.
        if (closeIcon == null) {
            // The ternary unboxes isHd to choose the text. Base64.DEFAULT accepts the line-free
            // text above, and decode throws IllegalArgumentException if the text has bad padding,
            // so an edited constant fails at this point rather than silently.
            byte[] closeIconData = Base64.decode(isHd ? CLOSE_ICON_HD_BASE64 : CLOSE_ICON_BASE64, Base64.DEFAULT);
            // BitmapFactory.decodeByteArray returns null when the bytes are not a readable image,
            // and in that case null is what gets stored and returned, so callers should be ready
            // for a null result. The byte array is not kept once the Bitmap exists.
            closeIcon = BitmapFactory.decodeByteArray(closeIconData, 0, closeIconData.length);
            // The bitmap is stored under exactly the key used for the lookup, so the next call
            // with the same flag hits the cache instead of decoding again. Building the key
            // differently in the two places would make every call decode.
            ImageCache.getCache().put(CLOSE_ICON_KEY + isHd, closeIcon);
        }
        // On a miss this is the very object just handed to the cache, so the caller shares it with
        // later hits and should not recycle or alter it.
        return closeIcon;
    }

}
